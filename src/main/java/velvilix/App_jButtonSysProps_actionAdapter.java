/*
 * Forwards System properties button clicks to App, which asks the selected tab to show system
 * properties.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jButtonSysProps_actionAdapter implements ActionListener {
  App adaptee;

  App_jButtonSysProps_actionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonSysProps_actionPerformed(e);
  }
}
