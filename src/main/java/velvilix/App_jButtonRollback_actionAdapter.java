/*
 * Forwards Rollback toolbar button clicks to App, which rolls back through the selected tab's
 * MySplitPane.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jButtonRollback_actionAdapter implements ActionListener {
  App adaptee;

  App_jButtonRollback_actionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonRollback_actionPerformed(e);
  }
}
