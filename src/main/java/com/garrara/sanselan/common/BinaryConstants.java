/*
 * Byte-order markers, with several alias names. Each alias resolves to one of two values: 0x49 for
 * least-significant-byte-first order and 0x4d for most-significant-byte-first order.
 */
package com.garrara.sanselan.common;

public interface BinaryConstants {

	public static final int BYTE_ORDER_INTEL = 0x49;
	public static final int BYTE_ORDER_MOTOROLA = 0x4d;

	public static final int BYTE_ORDER_LEAST_SIGNIFICANT_BYTE = 0x49;
	public static final int BYTE_ORDER_LSB = 0x49;
	public static final int BYTE_ORDER_LITTLE_ENDIAN = 0x49;

	public static final int BYTE_ORDER_MOST_SIGNIFICANT_BYTE = 0x4d;
	public static final int BYTE_ORDER_MSB = 0x4d;
    
	public static final int BYTE_ORDER_NETWORK = 0x4d;
	public static final int BYTE_ORDER_BIG_ENDIAN = 0x4d;

}
