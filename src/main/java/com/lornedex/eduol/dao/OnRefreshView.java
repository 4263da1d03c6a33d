/*
 * One-method callback that asks its implementer to refresh its view.
 */
package com.lornedex.eduol.dao;

public interface OnRefreshView {
	public void RefreshView();
}
