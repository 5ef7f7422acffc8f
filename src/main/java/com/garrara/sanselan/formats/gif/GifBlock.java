/*
 * Holds a block's integer code, which is fixed when the block is constructed.
 */
package com.garrara.sanselan.formats.gif;

class GifBlock {
    public final int blockCode;

    public GifBlock(int blockCode) {
        this.blockCode = blockCode;
    }
}
