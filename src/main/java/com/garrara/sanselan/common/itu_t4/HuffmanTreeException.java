package com.garrara.sanselan.common.itu_t4;

/**
 * Thrown when an error occurs reading Huffman Tree.
 */
class HuffmanTreeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller of a throwing method must catch or declare it.
     */
    public HuffmanTreeException(final String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause for the stack trace.
     */
    public HuffmanTreeException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
