package com.brimevo.halfccime;

/**
 * Single-method callback that is handed an int index on selection.
 */
public interface IndexListener {
  
  void onIndexSelected(int index);
}
