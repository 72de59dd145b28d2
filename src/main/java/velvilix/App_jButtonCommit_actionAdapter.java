/*
 * Forwards Commit toolbar button clicks to App, which commits through the selected tab's
 * MySplitPane.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jButtonCommit_actionAdapter implements ActionListener {
  App adaptee;

  App_jButtonCommit_actionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonCommit_actionPerformed(e);
  }
}
