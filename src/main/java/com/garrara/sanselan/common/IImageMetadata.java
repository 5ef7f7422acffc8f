/*
 * Image metadata exposed as a list of items. Both the whole set and each item can be rendered as
 * text with a caller-given prefix.
 */
package com.garrara.sanselan.common;

import java.util.List;

public interface IImageMetadata {
	public String toString(String prefix);

	public interface IImageMetadataItem {
		public String toString(String prefix);

		public String toString();
	}

	public List<? extends IImageMetadataItem> getItems();
}
