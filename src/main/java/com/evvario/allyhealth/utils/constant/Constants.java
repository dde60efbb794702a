package com.evvario.allyhealth.utils.constant;

/**
 * The name the message list uses for the date helpers; every helper lives in AgeCalculator.
 */
public class Constants extends AgeCalculator {
}
