/*
 * Relays frame resize events to App, which resizes the divider of every tab.
 */
package velvilix;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class App_this_componentAdapter extends ComponentAdapter {
  App adaptee;

  App_this_componentAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
