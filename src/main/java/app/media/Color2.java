/*
 * Holds a red, green and blue triple that never changes after creation, because the setters are
 * private and only the constructor calls them.
 */
package app.media;

public class Color2 {
    private int red;
    private int green;
    private int blue;

    public Color2(int r, int g, int b) {
        this.setRed(r);
        this.setBlue(b);
        this.setGreen(g);
    }

    /**
     * The default is pure red (255, 0, 0).
     */
    public static Color2 defaultColor() {
        return new Color2(255, 0, 0);
    }

    private void setRed(int color) {
        this.red = color;
    }

    private void setGreen(int color) {
        this.green = color;
    }

    private void setBlue(int color) {
        this.blue = color;
    }

    public int getRed() {
        return this.red;
    }

    public int getGreen() {
        return this.green;
    }

    public int getBlue() {
        return this.blue;
    }
}
