package uk.co.jaldatec.skylink.HolderClasses;

/**
 * Holder class for ARGB colour
 */
public class Colour {
    // field declarations
    private int alpha;
    private int red;
    private int green;
    private int blue;

    /**
     * colour constructor
     *
     * @param alpha Alpha component
     * @param R     Red component
     * @param G     Green Component
     * @param B     Blue Component
     */
    public Colour(int alpha, int R, int G, int B) {
        setColour(alpha, R, G, B);
    }

    /**
     * sets the colour, ensuring values are between 0 and 255
     *
     * @param a alpha value
     * @param R red component
     * @param G green component
     * @param B blue component
     */
    public void setColour(int a, int R, int G, int B) {
        // Any component outside 0 to 255 throws and leaves the stored colour unchanged.
        IllegalArgumentException exception = new IllegalArgumentException();
        if (R < 0 || R > 255) {
            throw exception;
        } else if (G < 0 || G > 255) {
            throw exception;
        } else if (B < 0 || B > 255) {
            throw exception;
        } else if (a < 0 || a > 255) {
            throw exception;
        } else {
            this.red = R;
            this.green = G;
            this.blue = B;
            this.alpha = a;
        }
    }

    /**
     * returns all 4 components of the colour
     *
     * @return int array of the components in order a,r,g,b
     */
    public int[] getColour() {
        // The array is built fresh on each call, so changing it does not alter this colour.
        int[] colourArray = {alpha, red, green, blue};
        return colourArray;
    }

}
