/*
 * Forwards the Firebird preset button's clicks, including the doClick made during setup, to
 * DialogConnect to fill user, URL and driver.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConnect_jButtonDefFirebird_actionAdapter implements
      ActionListener {
   DialogConnect adaptee;

   DialogConnect_jButtonDefFirebird_actionAdapter(DialogConnect adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.jButtonDefFirebird_actionPerformed(e);
   }
}
