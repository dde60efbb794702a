package com.evvario.allyhealth.fragments.dashboard;

import com.google.gson.w.a;

import app.data.card.CardFile;

/**
 * The subclass fixes the type parameter to CardFile. The constructor ignores its argument.
 */
class WalletTypeToken extends a<CardFile> {
    WalletTypeToken(DashBoardWalletFragement walletFragement){

    }
}
