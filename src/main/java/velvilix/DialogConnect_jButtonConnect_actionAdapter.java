/*
 * Forwards Connect button clicks, including doClick calls made on Enter, to DialogConnect's
 * handler, which opens the connection.
 */
package velvilix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConnect_jButtonConnect_actionAdapter implements
      ActionListener {
   DialogConnect adaptee;

   DialogConnect_jButtonConnect_actionAdapter(DialogConnect adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.jButtonConnect_actionPerformed(e);
   }
}
