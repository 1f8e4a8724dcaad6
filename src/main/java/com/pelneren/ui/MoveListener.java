/*
 * Callbacks for cancelling a move at a position or moving between two positions.
 */
package com.pelneren.ui;

public interface MoveListener{
	public void cancelMove(int position);

	public void moveTo(int fromPosition, int toPosition);
}
