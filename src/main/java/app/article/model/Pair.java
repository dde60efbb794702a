/*
 * Holds two strings fixed at construction; the no-arg constructor leaves both null.
 */
package app.article.model;

public class Pair
{
	private String first;

	public Pair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

	public String getFirst() {
		return first;
	}

	private String second;

	public Pair() {
	}

}
