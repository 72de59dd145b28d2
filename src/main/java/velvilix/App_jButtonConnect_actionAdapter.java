/*
 * Forwards Connect toolbar button clicks to App, which makes the shared connect dialog visible.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jButtonConnect_actionAdapter implements ActionListener {
  App adaptee;

  App_jButtonConnect_actionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonConnect_actionPerformed(e);
  }
}
