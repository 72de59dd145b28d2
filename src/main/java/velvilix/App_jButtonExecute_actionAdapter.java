/*
 * Forwards Execute toolbar button clicks to App, which calls execute on the selected tab's
 * MySplitPane.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jButtonExecute_actionAdapter implements ActionListener {
  App adaptee;

  App_jButtonExecute_actionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonExecute_actionPerformed(e);
  }
}
