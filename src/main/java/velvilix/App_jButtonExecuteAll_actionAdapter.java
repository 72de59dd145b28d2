/*
 * Forwards Execute All toolbar button clicks to App, which calls executeAll on the selected tab's
 * MySplitPane.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jButtonExecuteAll_actionAdapter implements ActionListener {
  App adaptee;

  App_jButtonExecuteAll_actionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonExecuteAll_actionPerformed(e);
  }
}
