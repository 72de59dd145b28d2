/*
 * Frame key listener that calls App.ctrlEnterTyped when Enter is pressed with Ctrl held, reacting
 * on key press only.
 */
package velvilix;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class App_keyAdapter implements KeyListener{
  App adaptee;

  App_keyAdapter(App adaptee){
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent ke){
  }

  public void keyPressed(KeyEvent ke){
    if(ke.getKeyCode() == KeyEvent.VK_ENTER && ke.isControlDown()){
      adaptee.ctrlEnterTyped();
    }
  }
  public void keyReleased(KeyEvent ke){}

}
