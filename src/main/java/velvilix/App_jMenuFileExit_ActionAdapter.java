/*
 * Forwards Exit menu clicks to App, which exits; window closing reaches this listener via doClick.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class App_jMenuFileExit_ActionAdapter implements ActionListener {
  App adaptee;

  App_jMenuFileExit_ActionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuFileExit_actionPerformed(e);
  }
}
