/*
 * Turns an Enter key press, delivered to the dialog through its dispatchKeyEvent, into a Connect
 * click; every other key event is ignored.
 */
package velvilix;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DialogConnect_keyAdapter implements KeyListener {
   DialogConnect adaptee;

   DialogConnect_keyAdapter(DialogConnect adaptee) {
      this.adaptee = adaptee;
   }

   public void keyTyped(KeyEvent ke) {
   }

   public void keyPressed(KeyEvent ke) {
      if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
         adaptee.enterTyped();
      }
   }

   public void keyReleased(KeyEvent ke) {
   }
}
