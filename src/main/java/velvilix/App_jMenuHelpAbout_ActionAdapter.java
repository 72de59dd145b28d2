package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes About clicks to App, which shows the about message.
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
