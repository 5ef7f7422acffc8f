/*
 * An IPTC type, exposed as an integer code together with a name.
 */
package com.garrara.sanselan.formats.jpeg.iptc;

public interface IptcType {
	public int getType();

	public String getName();

	@Override
    public String toString();
}
