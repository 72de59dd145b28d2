/*
 * Forwards Cancel button clicks to the owning DialogConnect, whose handler hides the dialog
 * without connecting or changing con.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConnect_jButtonCancel_actionAdapter implements
      ActionListener {
   DialogConnect adaptee;

   DialogConnect_jButtonCancel_actionAdapter(DialogConnect adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.jButtonCancel_actionPerformed(e);
   }
}
