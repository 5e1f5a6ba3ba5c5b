/*
 * Find dialog that turns the typed text and the whole-word and match-case options into a regular
 * expression, then asks a SearchableComponent to search up or down with it. The constructor builds
 * the widgets, packs, then fills in the search text. Find Next is enabled only while the field
 * holds text, as tracked by a caret listener. Cancel and Escape only hide the dialog, so one
 * instance can be shown again with its options kept. When a search misses, the user is asked
 * whether to wrap around, and a second search is run with the wrap flag set.
 */
package com.ixberex.application.actions.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.SearchableComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

class JFindDialog extends JDialog {

	private AppCentralManager appManager;

	private JPanel contentPane = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JButton findButton = new JButton();
	private BoxLayout boxLayout21 = new BoxLayout(jPanel3, BoxLayout.Y_AXIS);
	private JButton cancelButton = new JButton();
	private JPanel textPane = new JPanel();
	private JPanel jPanel1 = new JPanel();
	private JTextField findTextField = new JTextField();
	private JLabel findLabel = new JLabel();
	private BoxLayout boxLayout22 = new BoxLayout(jPanel1, BoxLayout.X_AXIS);
	private JPanel optionPane = new JPanel();
	private BoxLayout boxLayout23 = new BoxLayout(optionPane, BoxLayout.Y_AXIS);
	private JCheckBox mwordCheckBox = new JCheckBox();
	private JCheckBox mcaseCheckBox = new JCheckBox();
	private Border border1;
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	private BoxLayout boxLayout24 = new BoxLayout(jPanel2, BoxLayout.Y_AXIS);
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel jPanel4 = new JPanel();
	private JRadioButton upRadioButton = new JRadioButton();
	private JRadioButton downRadioButton = new JRadioButton();
	private Border border2;
	private TitledBorder titledBorder2;
	private BoxLayout boxLayout25 = new BoxLayout(jPanel4, BoxLayout.X_AXIS);
	private Border border3;

	/**
	 * Target of every search, replaceable through setSearchableComponent so a reused dialog
	 * searches whichever component opened it last.
	 */
	private SearchableComponent searchable;

	/** Creates the find dialog */
	public JFindDialog(AppCentralManager   pAppManager, Component pParentComponent,
			String pTitle, boolean pModal, String pString, SearchableComponent pSearchable) {
		// The owner is the frame that contains the parent component, as found by
		// JOptionPane.getFrameForComponent.
		super(JOptionPane.getFrameForComponent(pParentComponent), pTitle, pModal);

		appManager = pAppManager;
		searchable = pSearchable;

		// Errors while building widgets are printed and swallowed, so the dialog still packs and
		// shows with whatever was built before the failure.
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Packing happens before the search text is set, so the dialog size does not depend on the
		// length of that text. Positioning comes after pack, so it uses the final size.
		pack();
		setSearchString(pString);
		setLocationRelativeTo(pParentComponent);
	}

	private void initComponents() throws Exception {
		border2 = BorderFactory.createEtchedBorder();
		titledBorder2 = new TitledBorder(border2,appManager.getLanguageString("find_dialog_direction"));
		border3 = BorderFactory.createEmptyBorder(12,6,11,5);
		contentPane.setLayout(borderLayout1);
		jPanel2.setLayout(boxLayout24);
		findButton.setText(appManager.getLanguageString("find_dialog_find_next"));
		jPanel3.setLayout(boxLayout21);
		cancelButton.setText(appManager.getLanguageString("find_dialog_cancel"));
		findLabel.setDisplayedMnemonic('N');
		findLabel.setText(appManager.getLanguageString("find_dialog_find_what"));
		jPanel1.setLayout(boxLayout22);
		optionPane.setLayout(boxLayout23);
		// Each mnemonic is the first character of its language string. An empty string there
		// throws StringIndexOutOfBoundsException, which the constructor catches, leaving the later
		// widgets unassembled.
		mwordCheckBox.setMnemonic(appManager.getLanguageString("find_dialog_match_whole_word_mnemonic").charAt(0));
		mwordCheckBox.setText(appManager.getLanguageString("find_dialog_match_whole_word"));
		mcaseCheckBox.setMnemonic(appManager.getLanguageString("find_dialog_match_case_mnemonic").charAt(0));
		mcaseCheckBox.setText(appManager.getLanguageString("find_dialog_match_case"));
		textPane.setLayout(borderLayout2);
		borderLayout1.setHgap(11);
		borderLayout1.setVgap(11);
		upRadioButton.setMnemonic(appManager.getLanguageString("find_dialog_up_mnemonic").charAt(0));
		upRadioButton.setText(appManager.getLanguageString("find_dialog_up"));
		// doFind reads the action commands "up" and "down" from the group's selection. Down starts
		// selected, so the group has a selection whenever doFind runs.
		upRadioButton.setActionCommand("up");
		downRadioButton.setMnemonic(appManager.getLanguageString("find_dialog_down_mnemonic").charAt(0));
		downRadioButton.setText(appManager.getLanguageString("find_dialog_down"));
		downRadioButton.setActionCommand("down");
		downRadioButton.setSelected(true);
		jPanel4.setBorder(titledBorder2);
		jPanel4.setLayout(boxLayout25);
		borderLayout2.setHgap(11);
		contentPane.setBorder(border3);
		getContentPane().add(contentPane);
		contentPane.add(jPanel2);
		jPanel2.add(textPane);
		textPane.add(findLabel, BorderLayout.WEST);
		textPane.add(findTextField, BorderLayout.CENTER);
		findLabel.setLabelFor(findTextField);
		findTextField.setText("");
		// Caret updates fire as the user edits, so Find Next follows the field: disabled when it
		// is empty, enabled as soon as it holds a character.
		findTextField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				JTextField source = (JTextField)evt.getSource();
				if (source.getText().length() == 0) {
					findButton.setEnabled(false);
				} else {
					findButton.setEnabled(true);
				}
			}
		});
		jPanel2.add(jPanel1);
		jPanel1.add(optionPane);
		optionPane.add(mwordCheckBox);
		optionPane.add(mcaseCheckBox);
		jPanel1.add(jPanel4);
		jPanel4.add(upRadioButton);
		jPanel4.add(downRadioButton);
		contentPane.add(jPanel3, BorderLayout.EAST);
		jPanel3.add(findButton);
		jPanel3.add(Box.createVerticalStrut(5));
		jPanel3.add(cancelButton);
		buttonGroup1.add(upRadioButton);
		buttonGroup1.add(downRadioButton);
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doFind();
			}
		});
		// The button starts disabled because the field is still empty at this point.
		findButton.setEnabled(false);
		// As the default button, Find Next is triggered by Enter from anywhere in the dialog.
		getRootPane().setDefaultButton(findButton);

		// Make the two button the same size
		equalizeButtonSizes();

		// Cancel hides rather than disposes, which keeps the instance and its option settings for
		// the next show.
		Action cancelAction = new AbstractAction(appManager.getLanguageString("find_dialog_cancel")){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};

		cancelButton.setAction(cancelAction);
		// Escape anywhere in the window is bound to the cancel action, keyed in both the input map
		// and the action map by the action's display name.
		cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
			put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction.getValue(AbstractAction.NAME));
		cancelButton.getActionMap().put(cancelAction.getValue(AbstractAction.NAME), cancelAction);
	}

	void setSearchString(String pSearch) {
		findTextField.setText(pSearch);
	}

	public void setSearchableComponent(SearchableComponent pSearchable) {
		searchable = pSearchable;
	}

	/**
	 * Returns a pattern compiled according to the chosen options.
	 */
	private Pattern buildPattern() {
		Pattern regexPattern;
		// Without match case, the pattern is compiled with CASE_INSENSITIVE alone, which folds
		// only ASCII letters.
		try{
			// The typed text is used as a raw regular expression, so symbols like . and * keep
			// their regex meaning. For example, a.c with whole-word on becomes \ba.c\b, which
			// matches "abc" but not inside "xabcx".
			StringBuffer patternString = new StringBuffer(findTextField.getText());

			// Match whole words only
			if(mwordCheckBox.isSelected()){
				patternString.insert(0, "\\b");
				patternString.append("\\b");
			}

			// Match case
			if(mcaseCheckBox.isSelected())
				regexPattern = Pattern.compile(patternString.toString());
			else
				regexPattern = Pattern.compile(patternString.toString(), Pattern.CASE_INSENSITIVE);

			return regexPattern;
		}catch(PatternSyntaxException e){
			// For an invalid expression, the parser's message is shown in a warning box and null
			// is returned, which doFind treats as nothing to search.
			JOptionPane.showMessageDialog(this, e.getMessage(), appManager.getLanguageString("find_dialog_exception"), JOptionPane.WARNING_MESSAGE);
		}
		return null;
	}

	/**
	 * Make the two buttons the same size
	 */
	private void equalizeButtonSizes() {
		// The common size is the widest and tallest text bounds of the two labels plus the find
		// button's border insets. For example, labels of 60x14 and 45x14 with insets of 5 on each
		// side give 70x24 for both buttons.
		String [] strings = {findButton.getText(), cancelButton.getText()};
		Dimension size = new Dimension(0,0);
		FontMetrics fontMetrics = findButton.getFontMetrics(findButton.getFont());
		Graphics g = getGraphics();

		for(int i=0; i<strings.length; i++) {
			Rectangle2D d = fontMetrics.getStringBounds(strings[i], g);
			size.width =  Math.max(size.width, (int)d.getWidth());
			size.height = Math.max(size.height, (int)d.getHeight());
		}
		Border b = findButton.getBorder();
		Insets borderSize = b.getBorderInsets(findButton);
		size.width += borderSize.left + borderSize.right;
		size.height += borderSize.top + borderSize.bottom;
		// Maximum size is set along with preferred size because the vertical BoxLayout would
		// otherwise stretch the buttons to the column width.
		findButton.setPreferredSize(size);
		cancelButton.setPreferredSize(size);
		findButton.setMaximumSize(size);
		cancelButton.setMaximumSize(size);
	}

	private void doFind(){
		Pattern p;
		boolean done;
		p = buildPattern();
		if(p!=null){

			// true means a downward search, and it is passed to doSearch as the direction flag.
			boolean direction = buttonGroup1.getSelection().getActionCommand().equals("down");
			// The last argument is false on the first attempt. It becomes true only after the user
			// agrees to continue past the end.
			done = searchable.doSearch(p, direction, false);

			if(!done) {
				String title = getTitle();
				int result = -1;
				// The prompt depends on direction: a downward miss offers to restart from the
				// start, an upward one from the bottom.
				if(direction)
					result = JOptionPane.showConfirmDialog( appManager.frameParent, appManager.getLanguageString("find_dialog_not_found_continue_from_start"), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				else
					result = JOptionPane.showConfirmDialog( appManager.frameParent, appManager.getLanguageString("find_dialog_not_found_continue_from_bottom"), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(result==JOptionPane.YES_OPTION)
					searchable.doSearch(p, direction, true);
			}
			// Focus returns to Find Next after each search, so it can be pressed again to
			// continue.
			findButton.requestFocus();
		}

	}

}
