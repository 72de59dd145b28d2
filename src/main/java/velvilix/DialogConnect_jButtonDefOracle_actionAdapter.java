/*
 * Forwards the Oracle preset button's clicks to DialogConnect, which replaces the user, URL and
 * driver fields with its Oracle defaults.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConnect_jButtonDefOracle_actionAdapter implements
      ActionListener {
   DialogConnect adaptee;

   DialogConnect_jButtonDefOracle_actionAdapter(DialogConnect adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.jButtonDefOracle_actionPerformed(e);
   }
}
