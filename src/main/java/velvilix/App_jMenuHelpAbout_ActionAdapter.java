package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes About clicks to App, whose handler currently does nothing.
 */
class App_jMenuHelpAbout_ActionAdapter implements ActionListener {
  App adaptee;

  App_jMenuHelpAbout_ActionAdapter(App adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuHelpAbout_actionPerformed(e);
  }
}
