/*
 * Shows a modal dialog with three lists for font family, style and size, plus a preview and Save
 * and Cancel buttons. Each list selection goes to valueChanged, which rebuilds the working font
 * with the one changed attribute and pushes it to the preview panel. Save copies the working font
 * into the result and closes the dialog. Cancel only closes, so getSelectedFont keeps its earlier
 * value, which is null if Save was never pressed.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Contains the components for selecting a font.  A preview panel is included that shows
 * what the selected font will look like. 
 *
 */

public class JFontChooser extends SmartJDialogChild implements ListSelectionListener{

	/**
	 * selectedFont is the result that only Save sets; fontSelection is the working font that every
	 * list change replaces.
	 */
	private Font selectedFont = null;
	private Font fontSelection = null;
	private JList jListFonts = null;
	private JList jListStyles = null;
	private JList jListSizes = null;
	private FontPreviewPanel previewPanel = null;
	private AppCentralManager appManager = null;

	/**
	 * Sizes are kept as strings to match list items, so a start size absent here, such as 11,
	 * leaves no size row selected.
	 */
	private String [] fontSizes = {"8","9","10","12","14","16","18","20","22","24","26","28","36","48","72"};
	/**
	 * The order matches Font's style constants (PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3), so a
	 * row index is used directly as a style value.
	 */
	private String [] fontStyles = {"Plain","Bold","Italic","Bold Italic"};
	
	
	public JFontChooser(AppCentralManager appManager,SmartWindowParent owner,String title,Font startFont,int width,int height){
		super(appManager,owner,width,height);
		this.setTitle(title);
		this.setSize(width,height);		
		this.setModal(true);
		this.appManager = appManager;
		// A null start font falls back to 10-point plain Arial, so buildContent always has a font
		// to read name, style and size from.
		if(startFont != null){
			fontSelection = startFont;
		}else{
			fontSelection = new Font("Arial",Font.PLAIN,10);
		}
		// Must run after fontSelection and appManager are set, because building reads the start
		// font and the button labels.
		buildContent();
	}
	
	public Font getSelectedFont(){
		return(selectedFont);
	}
	
	/**
	 * Sends a closing event without touching selectedFont, so the caller sees no new choice.
	 */
	private void cancelDialog(){
		dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
	}
	
	/**
	 * Commits the working font before closing, so getSelectedFont returns it once the dialog is
	 * gone.
	 */
	private void acceptSelection(){
		selectedFont = fontSelection;
		dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
		return;
	}
	
	private void buildContent(){
		
		Border etched = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		JPanel selectionPanel = new JPanel();
		selectionPanel.setBorder(new TitledBorder(etched,"Font Selection"));
		selectionPanel.setLayout(new BoxLayout(selectionPanel,BoxLayout.X_AXIS));
		
			JPanel fontsPanel = new JPanel();
			fontsPanel.setBorder(new EmptyBorder(5,5,5,5));
			fontsPanel.setLayout(new BoxLayout(fontsPanel,BoxLayout.Y_AXIS));
			String[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			jListFonts = new JList(allFonts);
			// The listener is added before the start selection is made, so valueChanged already
			// fires here while previewPanel is still null.
			jListFonts.addListSelectionListener(this);
			jListFonts.setVisibleRowCount(5);
			JScrollPane fontsScroll = new JScrollPane(jListFonts);
				String fontName = fontSelection.getName();
				// If the start font's name is not among the installed family names, no family row
				// is selected.
				for(int i=0;i<allFonts.length;i++){
					if(allFonts[i].equals(fontName)){
						jListFonts.setSelectedIndex(i);
						jListFonts.ensureIndexIsVisible(i);
						break;
					}
				}
			fontsPanel.add(new JLabel("Font:"));
			fontsPanel.add(fontsScroll);
			
			JPanel stylesPanel = new JPanel();
			stylesPanel.setBorder(new EmptyBorder(5,5,5,5));
			stylesPanel.setLayout(new BoxLayout(stylesPanel,BoxLayout.Y_AXIS));
			jListStyles = new JList(fontStyles);
			jListStyles.addListSelectionListener(this);
			jListStyles.setVisibleRowCount(5);
			JScrollPane stylesScroll = new JScrollPane(jListStyles);
			
			int style = fontSelection.getStyle();
			// The style value doubles as the row index, as fontStyles follows the Font constant
			// order.
			jListStyles.setSelectedIndex(style);
			jListStyles.ensureIndexIsVisible(style);
			
			stylesPanel.add(new JLabel("Style:"));
			stylesPanel.add(stylesScroll);	
			
			JPanel sizesPanel = new JPanel();
			sizesPanel.setBorder(new EmptyBorder(5,5,5,5));
			sizesPanel.setLayout(new BoxLayout(sizesPanel,BoxLayout.Y_AXIS));
			jListSizes = new JList(fontSizes);
			jListSizes.addListSelectionListener(this);
			jListSizes.setVisibleRowCount(5);
			JScrollPane sizesScroll = new JScrollPane(jListSizes);
				String size = Integer.toString(fontSelection.getSize());
				for(int i=0;i<fontSizes.length;i++){
					if(fontSizes[i].equals(size)){
						jListSizes.setSelectedIndex(i);
						jListSizes.ensureIndexIsVisible(i);
						break;
					}
				}
			sizesPanel.add(new JLabel("Size:"));
			sizesPanel.add(sizesScroll);
			
		selectionPanel.add(fontsPanel);
		selectionPanel.add(stylesPanel);
		selectionPanel.add(sizesPanel);
		
		JPanel previewPanelParent = new JPanel();
		previewPanelParent.setBorder(new CompoundBorder(new TitledBorder(etched,"Font Preview"),new EmptyBorder(5,5,5,5)));
		previewPanelParent.setLayout(new BoxLayout(previewPanelParent,BoxLayout.Y_AXIS));
		// Created after the lists, so selections made while building do not reach it; it starts
		// with the initial font instead.
		previewPanel = new FontPreviewPanel(this,fontSelection);
		previewPanel.setBackground(Color.WHITE);
		previewPanelParent.add(previewPanel);
		
		JPanel buttonPanel = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(fl);
		JButton saveButton = new JButton();
		saveButton.setText(appManager.getLanguageString("save_button"));
		saveButton.setMnemonic(KeyEvent.VK_S);
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				acceptSelection();
			}
		});
		buttonPanel.add(saveButton);
		
		JButton cancelButton = new JButton();
		cancelButton.setText(appManager.getLanguageString("cancel_button"));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancelDialog();
			}
		});
		buttonPanel.add(cancelButton);
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(selectionPanel,"North");
		this.getContentPane().add(previewPanelParent,"Center");
		this.getContentPane().add(buttonPanel,"South");
	}
	

	
	/**
	 * A change in one list keeps the other two attributes of the current working font, so a new
	 * family keeps its style and size.
	 */
	public void valueChanged(ListSelectionEvent e) {
		Object source = e.getSource();
		
		if(source == jListFonts){						
			fontSelection = new Font((String)jListFonts.getSelectedValue(),fontSelection.getStyle(),fontSelection.getSize());					
			
		}else if(source == jListStyles){
			fontSelection = new Font(fontSelection.getName(),jListStyles.getSelectedIndex(),fontSelection.getSize());
			
		}else if(source == jListSizes && jListSizes.getSelectedValue() != null){
			fontSelection = new Font(fontSelection.getName(),fontSelection.getStyle(),Integer.parseInt((String)jListSizes.getSelectedValue()));
		}
		
		// Guards the calls made while buildContent is still running, before the preview panel
		// exists.
		if(previewPanel != null && fontSelection != null){
			previewPanel.changeFont(fontSelection);
		}
		
	}
	
	


}
