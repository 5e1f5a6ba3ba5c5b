package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.SearchableComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * This class provides the implementation of the parameter find dialog
 * box. Only one instance exists of this dialog. All
 * controls are set up in this class 
 * <br/>
 * <br/>
 * Logical Chart:<br/>
 * <code>{@link JDialog}<-FindDialog</code>
 * <br/><br/>
 *
 */
public class FindDialog extends JDialog {
    
    /** Instance of this dialog */
    private static FindDialog instance;

    /** Reference to the Application Manager */
    AppCentralManager appManager;

    /** Dialog's content panel */
    private JPanel contentPanel = new JPanel();
    
    /** Dialog's content panel's layout manager */
    private BorderLayout contentLayout = new BorderLayout();
    
    /** Creates the center panel */
    private JPanel centerPanel = new JPanel();
    
    /** Right hand button panel */
    private JPanel buttonPanel = new JPanel();
    
    /** Find Next button */
    JButton findNextButton = new JButton();
    
    /** Button panel's layout manager */
    private BoxLayout buttonLayout = new BoxLayout(buttonPanel, BoxLayout.Y_AXIS);

    /** Cancel button */
    private JButton cancelButton = new JButton();
    
    /** Find string input row panel */
    private JPanel findRowPanel = new JPanel();
    
    /** Creates the main options panel */
    private JPanel optionsPanel = new JPanel();
    
    /** Find string entry field */
    JTextField searchField = new JTextField();
    
    /** "Find What:" label for search field */
    private JLabel findLabel = new JLabel();
    
    /** Options panel layout manager */
    private BoxLayout optionsLayout = new BoxLayout(optionsPanel, BoxLayout.X_AXIS);

    /** Creates the matching options check box panel */
    private JPanel checkBoxPanel = new JPanel();
    
    /** Check box panel layout manager */
    private BoxLayout checkBoxLayout = new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS);
    
    /** Whole word match only check box */
    private JCheckBox wholeWordBox = new JCheckBox();

    /** Match case check box */
    private JCheckBox matchCaseBox = new JCheckBox();

    /** Button group to define which match searching 
     *  direction is used as search string matching criteria */
    ButtonGroup directionGroup = new ButtonGroup();
    
    /** Sets the center panel layout manager */
    private BoxLayout centerLayout = new BoxLayout(centerPanel, BoxLayout.Y_AXIS);

    /** Find row panel layout manager */ 
    private BorderLayout findRowLayout = new BorderLayout();

    /** Creates the direction panel. this panel includes the radio 
     *  buttons to specify the up/down code search patterns */
    private JPanel directionPanel = new JPanel();

    /** Up direction radio button */
    private JRadioButton upButton = new JRadioButton();

    /** Down direction radio button */
    private JRadioButton downButton = new JRadioButton();

    /** Etched border without text around direction panel */
    private Border etchedBorder;

    /** Titled border with text around direction panel */
    private TitledBorder titledBorder;

    /** Direction panel layout manager */
    private BoxLayout directionLayout = new BoxLayout(directionPanel, BoxLayout.X_AXIS);

    /** The empty border around the edges of all the dialog */
    private Border emptyBorder;

    /** Reference to the searchable component */
    SearchableComponent searchTarget;

    /**
     * Shows the find dialog, creating it on first use.
     * If an instance already exists, its title and searched
     * component are replaced with the given ones.
     */
    public static void showFindDialog(AppCentralManager manager,
                                      String title,
                                      SearchableComponent component) {
        // Only one dialog ever exists. The manager is used only on the first call, while the title
        // and search target are swapped in on every later call.
        if (instance == null) {
            instance = new FindDialog(manager, title, component);
            instance.setModal(true);

        } else {
            instance.setTitle(title);
            instance.searchTarget = component;
        }

        // The dialog is modal, so this call blocks until the dialog is hidden again by Cancel or
        // Escape.
        instance.setVisible(true);
    }
    
    /**
     * This is the FindDialog constructor that sets all of the FindDialog's
     * major controls and registers event listeners
     *
     * @param manager Reference to the global application manager
     * @param title Title to give the new dialog
     * @param component Reference to the component being searched
     */
    private FindDialog(AppCentralManager manager, String title,
                       SearchableComponent component) {

        super(manager.frameParent, title);

        appManager = manager;

        searchTarget = component;

        etchedBorder = BorderFactory.createEtchedBorder();
        titledBorder = new TitledBorder(etchedBorder,
                                        appManager.getLanguageString("find_dialog_direction"));
        
        // Insets are top 12, left 6, bottom 11, right 5 pixels around the whole content.
        emptyBorder = BorderFactory.createEmptyBorder(12, 6, 11, 5);

        // Arrange the base panels in the find dialog
        contentPanel.setLayout(contentLayout);
        centerPanel.setLayout(centerLayout);

        // Set up the right hand button panel
        findNextButton.setText(appManager.getLanguageString("find_dialog_find_next"));
        
        buttonPanel.setLayout(buttonLayout);
        cancelButton.setText(appManager.getLanguageString("cancel_button"));
        
        findLabel.setDisplayedMnemonic('N');
        findLabel.setText(appManager.getLanguageString("find_dialog_find_what"));
        optionsPanel.setLayout(optionsLayout);
        checkBoxPanel.setLayout(checkBoxLayout);
        // The mnemonic is the first character of the resource string, so an empty string here
        // throws StringIndexOutOfBoundsException during construction. The same applies to lines
        // 205, 212 and 215.
        wholeWordBox.setMnemonic(appManager.getLanguageString("find_dialog_match_whole_word_mnemonic_key")
                                                   .charAt(0));
        wholeWordBox.setText(appManager.getLanguageString("find_dialog_match_whole_word"));
        matchCaseBox.setMnemonic(appManager.getLanguageString("find_dialog_match_case_mnemonic_key")
                                               .charAt(0));
        
        matchCaseBox.setText(appManager.getLanguageString("find_dialog_match_case"));
        findRowPanel.setLayout(findRowLayout);
        contentLayout.setHgap(11);
        contentLayout.setVgap(11);
        upButton.setMnemonic(appManager.getLanguageString("find_dialog_up_mnemonic_key").charAt(0));
        upButton.setText(appManager.getLanguageString("find_dialog_up"));
        upButton.setActionCommand("up");
        downButton.setMnemonic(appManager.getLanguageString("find_dialog_down_mnemonic_key").charAt(0));
        downButton.setText(appManager.getLanguageString("find_dialog_down"));
        downButton.setActionCommand("down");
        // Down is the initial direction; the button group keeps exactly one of Up or Down
        // selected.
        downButton.setSelected(true);
        directionPanel.setBorder(titledBorder);
        directionPanel.setLayout(directionLayout);
        findRowLayout.setHgap(11);
        contentPanel.setBorder(emptyBorder);
        getContentPane().add(contentPanel);
        contentPanel.add(centerPanel);
        centerPanel.add(findRowPanel);
        findRowPanel.add(findLabel, BorderLayout.WEST);
        findRowPanel.add(searchField, BorderLayout.CENTER);
        findLabel.setLabelFor(searchField);
        searchField.setText("");
        // Caret updates fire on every edit, so this keeps Find Next enabled only while the field
        // is non-empty and blocks searching for an empty pattern.
        searchField.addCaretListener(new CaretListener() {
                public void caretUpdate(CaretEvent e) {
                    JTextField target = (JTextField)e.getSource();
                    if (target.getText().length() == 0) {
                        findNextButton.setEnabled(false);
                    } else {
                        findNextButton.setEnabled(true);
                    }
                }
            });
        centerPanel.add(optionsPanel);
        optionsPanel.add(checkBoxPanel);
        checkBoxPanel.add(wholeWordBox);
        checkBoxPanel.add(matchCaseBox);
        optionsPanel.add(directionPanel);
        directionPanel.add(upButton);
        directionPanel.add(downButton);
        contentPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(findNextButton);
        buttonPanel.add(Box.createVerticalStrut(5));
        buttonPanel.add(cancelButton);
        directionGroup.add(upButton);
        directionGroup.add(downButton);
        
        // Create the search behavior for the "Find Next" button
        findNextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    Pattern searchPattern = buildPattern();

                    if (searchPattern != null) {
                        // The flag is true when Down is selected. It is passed as the direction
                        // argument, and when true the wrap prompt offers to continue from the
                        // start.
                        boolean reverse = directionGroup.getSelection()
                                              .getActionCommand().equals("down");

                        // The first attempt passes false as the last argument. Only after the user
                        // answers Yes is the search repeated with true, which is the case that
                        // continues past the end.
                        boolean success = searchTarget.doSearch(searchPattern,
                                                              reverse, false);
                        if (!success) {
                            // Defaults to Yes, but both branches below overwrite it with the
                            // user's answer.
                            int response = JOptionPane.YES_OPTION;
                            if (reverse) {
                                response = JOptionPane.showConfirmDialog(appManager.frameParent,
                                    appManager.getLanguageString("find_dialog_not_found_continue_from_start"),
                                                getTitle(),
                                                    JOptionPane.YES_NO_OPTION, 
                                                            JOptionPane.QUESTION_MESSAGE);
                            } else {
                                response = JOptionPane.showConfirmDialog(appManager.frameParent,
                                    appManager.getLanguageString("find_dialog_not_found_continue_from_bottom"),
                                                getTitle(),
                                                    JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.QUESTION_MESSAGE);
                            }
                            
                            if (response == JOptionPane.YES_OPTION) {
                                success = searchTarget.doSearch(searchPattern, reverse, true);
                            }
                        }
                        // Focus returns to Find Next so that Enter, which triggers the default
                        // button, repeats the search.
                        findNextButton.requestFocus();
                    }
                }
            });
        // Starts disabled because the field starts empty and no caret event has fired yet.
        findNextButton.setEnabled(false);
        // Enter in the search field triggers Find Next, but only while it is enabled.
        getRootPane().setDefaultButton(findNextButton); 
        // Must run after both button texts are set above, since the size is measured from the
        // current text.
        sizeButtons();
        
        AbstractAction cancelAction = new AbstractAction(appManager.getLanguageString("cancel_button")) {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            };
        
        cancelButton.setAction(cancelAction);
        
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog from any control, not only when
        // Cancel has focus.
        InputMap cancelMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The action name is the key that links this input map entry to the action map entry
        // registered on the next line. Both must use the same value.
        cancelMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction.getValue(Action.NAME));
        cancelButton.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);        


        // Packing first gives the dialog its final size, which the centering over the main frame
        // needs.
        pack();
        setLocationRelativeTo(manager.frameParent);

        // Runs on every show, including reuse of the single instance. Earlier text is selected so
        // that typing replaces it, and the field gets focus.
        addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    if (searchField.getText().length() > 0) {
                        // The selection is made only when there is text, so an empty field just
                        // receives focus.
                        searchField.setSelectionStart(0);
                        searchField.setSelectionEnd(searchField.getText().length());
                    }
                    searchField.requestFocusInWindow();
                }
            });

    }
    
    /**
     * The field text is compiled as a regular expression, not as literal text. Characters such as
     * "." or "(" keep their regex meaning. With whole word on, "abc" becomes "\babc\b".
     * Case-insensitive matching is used unless Match Case is checked. Returns null, after showing
     * the syntax error to the user, when the text does not compile.
     */
    final Pattern buildPattern() {
        try {
            StringBuffer workBuffer = new StringBuffer(searchField.getText());
            if (wholeWordBox.isSelected()) {
                // The word-boundary anchors are added around the whole expression. If the text
                // holds alternation such as "a|b", the anchors bind only to the first and last
                // alternatives.
                workBuffer.insert(0, "\\b");
                workBuffer.append("\\b");
            }
            if (matchCaseBox.isSelected()) {
                return Pattern.compile(workBuffer.toString());
            }
            
            return Pattern.compile(workBuffer.toString(),
                                        Pattern.CASE_INSENSITIVE);
            
        } catch (PatternSyntaxException pse) {
            JOptionPane.showMessageDialog(this, pse.getMessage(),
                                                getTitle(),
                                                JOptionPane.WARNING_MESSAGE);
            
        }
        return null;
    }

    /**
     * Gives Find Next and Cancel one common size, so the vertical button column lines up. Each
     * side is the larger text extent of the two labels plus the Find Next border insets. For
     * example, text widths 60 and 40 with insets 5 left and 5 right give a width of 70 for both
     * buttons.
     */
    private void sizeButtons() {
        String[] textArray = new String[2];
        
        textArray[0] = findNextButton.getText();
        textArray[1] = cancelButton.getText();

        Dimension buttonSize = new Dimension(0, 0);
        
        FontMetrics fm = findNextButton.getFontMetrics(findNextButton.getFont());
        // The dialog is not yet shown here, so this Graphics may be null. The font metrics are
        // still taken from the button's font.
        Graphics g = getGraphics();
        Rectangle2D textBounds;
        for (int i = 0; i < textArray.length; i++) {
            textBounds = fm.getStringBounds(textArray[i], g);
            buttonSize.width = Math.max(buttonSize.width, (int)textBounds.getWidth());
            buttonSize.height = Math.max(buttonSize.height, (int)textBounds.getHeight());
        }
        Insets borderInsets = findNextButton
                                  .getBorder().getBorderInsets(findNextButton);
        buttonSize.width += borderInsets.left + borderInsets.right;
        buttonSize.height += borderInsets.top + borderInsets.bottom;
        findNextButton.setPreferredSize(buttonSize);
        cancelButton.setPreferredSize(buttonSize);
        // The maximum size is also fixed because BoxLayout would otherwise stretch the buttons to
        // the panel width.
        findNextButton.setMaximumSize(buttonSize);
        cancelButton.setMaximumSize(buttonSize);
    }    
}
