package com.brimevo.halfccime;

// / An interface that denotes that a class's state can be refreshed.
interface Refreshable {
  /**
   * Reloads the implementer's state from its current sources.
   */
  public void refresh();
}
