package com.midevex.oceanwavephotoframes;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 3x3 convolution filter for bitmaps, with a divisor and an offset applied to each channel sum.
 */
public class ConvolutionKernel {
    public double[][] weights;
    public double divisor;
    public double offset;

    /**
     * Creates a new kernel of specified size
     * @param size
     */
    public ConvolutionKernel(int size) {
        this.weights = new double[size][size];

        this.divisor = 1.0d;
        // The default offset is 1.0, so each channel comes out one step brighter unless the caller
        // changes the offset.
        this.offset = 1.0d;
    }

    /**
     * Sets all weights to the supplied value
     * @param value
     */
    public void setAll(double value) {
        // Only the top-left 3x3 is filled, so a kernel of size below 3 throws an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                weights[i][j] = value;
            }
        }
    }

    /**
     * Applies a configuration to the current kernel
     * @param weights
     */
    public void applyConfig(double[][] weights) {
        // Copies only the top-left 3x3 of the given array, which must be at least 3x3.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                this.weights[i][j] = weights[i][j];
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src,
                                               ConvolutionKernel kernel) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The result has the source size, but the one-pixel border is never written and keeps the
        // new bitmap's initial content.
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());



        int A, R, G, B;
        int[][] sourcePixels = new int[3][3];

        // for each height pixel
        for (int y = 0; y < height - 2; ++y) {
            // for each width pixel
            for (int x = 0; x < width - 2; ++x) {
                // get sources, indexed [x offset][y offset]
                for (int v = 0; v < 3; ++v) {
                    for (int u = 0; u < 3; ++u) {
                        // The first index is the x offset and the second is the y offset, so
                        // weights[v][u] is read column by column.
                        sourcePixels[v][u] = src.getPixel(x + v, y + u);
                    }
                }

                // get alpha of center pixel
                A = Color.alpha(sourcePixels[1][1]);

                // init color sum
                R = G = B = 0;

                // Multiply every value of the sourcePixels by the
                // corresponding weight in the kernel matrix
                for (int v = 0; v < 3; ++v) {
                    for (int u = 0; u < 3; ++u) {
                        // The sums are ints, so each weighted product is truncated as it is added
                        // (compound assignment narrows the double result).
                        R += Color.red(sourcePixels[v][u])
                                * kernel.weights[v][u];
                        G += Color.green(sourcePixels[v][u])
                                * kernel.weights[v][u];
                        B += Color.blue(sourcePixels[v][u])
                                * kernel.weights[v][u];
                    }
                }

                // Get final Red
                R = (int) ((R / kernel.divisor) + kernel.offset);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                // Get final Green
                G = (int) ((G / kernel.divisor) + kernel.offset);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                // Get final Blue
                B = (int) ((B / kernel.divisor) + kernel.offset);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                // Writes to the centre of the 3x3 window; the source alpha is kept unchanged.
                result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
            }
        }

        return result;
    }
}
