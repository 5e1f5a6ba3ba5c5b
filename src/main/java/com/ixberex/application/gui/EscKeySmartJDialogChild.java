package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <P>This is a convenience class to set a JPanel to the contentPane of a SmartJDialog.  This JPanel is used to
 * implement an 'abstract' method to be performed when the ESC key is pressed</P>
 */
public abstract class EscKeySmartJDialogChild extends SmartJDialogChild
{
  /**
   * <P>subclasses create their dialog by calling super() to this dialog passing a reference to the AppCentralManager
   * and SmartWindowParent, width and height - just as if they had subclassed a SmartJDialogChild</P>
   *
   * <P>By extending this class instead, the ESC key will trigger an abstract method.</P>
   */
  public EscKeySmartJDialogChild(final AppCentralManager appCentralManager, SmartWindowParent parent, int width, int height)
  {
    super(appCentralManager, parent, width, height);
    this.setContentPane(new CancelContentPane(this));
    }

  /**
   * Content pane that binds the ESC key to the dialog's cancel action.
   */
  @SuppressWarnings("serial")
  static class CancelContentPane extends JPanel
  {
    private final EscKeySmartJDialogChild dialog;

    CancelContentPane(EscKeySmartJDialogChild dialog)
    {
      this.dialog = dialog;
      this.getActionMap().put("cancel" // cancel, ESC
          , new EscKeySmartJDialogChildCancelContentPaneClosure(this)
      );
      this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"cancel");
    }

    // gives the cancel action access to the owning dialog
    static EscKeySmartJDialogChild access$000(CancelContentPane pane)
    {
      return pane.dialog;
    }
  }

  /**
   * Subclasses implement the action they want to perform when doing the cancel action (such as when ESC pressed)
   */
  protected abstract void doCancelAction();
}
