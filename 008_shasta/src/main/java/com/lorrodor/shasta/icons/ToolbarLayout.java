/*
 * Holds a toolbar icon set as a Project document. It keeps fifty-two CachedImage references,
 * grouped into a plain set, a state set, one extra image and a positional set, plus eight Point
 * and eleven Insets values. readDocument fills these fields from an XML tree, turning each stored
 * image name into an item through getItem, and writeDocument rebuilds the same element layout,
 * recording each image by name after passing it to removeItem. clone copies the Project through
 * super.clone, then points the copy's image fields at entries of the copy's own item map and gives
 * it separate Point and Insets objects. The getters expose the loaded values, so a layout must be
 * read or cloned before they are used.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Final subclass of Project whose persistent state is the field block at the end of the class;
 * every tag and attribute name it uses comes from the static decode calls there.
 */
public final class ToolbarLayout extends Project {

    /**
     * Returns SettingsFactory.INSTANCE, so every ToolbarLayout reports the same shared document
     * type object.
     */
    @Override
	public DocumentType getType() {
        return SettingsFactory.INSTANCE;
    }

    /**
     * Builds the copy in three stages: Project state through super.clone, then image fields
     * resolved by name, then fresh geometry objects, so the copy does not share Points or Insets
     * with this layout.
     */
    @Override
	public Object clone() {
        ToolbarLayout n = (ToolbarLayout) super.clone();
        // The map comes from the copy, not from this object, so the image fields filled below
        // refer to whatever entries the copy's map holds under the same names.
        HashMap map = n.getItems();
        // Each lookup uses the name of this layout's image; a name missing from the map leaves the
        // copy's field null, and a null field here throws NullPointerException at getName, so
        // every image field must be set before clone is called.
        n.normalIcon = (CachedImage) map.get(normalIcon.getName());
        n.hoverIcon = (CachedImage) map.get(hoverIcon.getName());
        n.pressedIcon = (CachedImage) map.get(pressedIcon.getName());
        n.disabledIcon = (CachedImage) map.get(disabledIcon.getName());
        n.selectedIcon = (CachedImage) map.get(selectedIcon.getName());
        n.focusIcon = (CachedImage) map.get(focusIcon.getName());
        n.activeIcon = (CachedImage) map.get(activeIcon.getName());
        n.inactiveIcon = (CachedImage) map.get(inactiveIcon.getName());
        n.checkedIcon = (CachedImage) map.get(checkedIcon.getName());
        n.uncheckedIcon = (CachedImage) map.get(uncheckedIcon.getName());
        n.dropIcon = (CachedImage) map.get(dropIcon.getName());
        n.dragIcon = (CachedImage) map.get(dragIcon.getName());
        n.overIcon = (CachedImage) map.get(overIcon.getName());
        n.alternateIcon = (CachedImage) map.get(alternateIcon.getName());
        n.greyIcon = (CachedImage) map.get(greyIcon.getName());
        n.flatIcon = (CachedImage) map.get(flatIcon.getName());
        n.raisedIcon = (CachedImage) map.get(raisedIcon.getName());
        n.sunkenIcon = (CachedImage) map.get(sunkenIcon.getName());
        n.hiddenIcon = (CachedImage) map.get(hiddenIcon.getName());
        n.nameIcon = (CachedImage) map.get(nameIcon.getName());

        // The state images are re-resolved with the same name rule; a state image and a plain
        // image that share a name resolve to the same map entry.
        n.normalStateIcon = (CachedImage) map.get(normalStateIcon.getName());
        n.hoverStateIcon = (CachedImage) map.get(hoverStateIcon.getName());
        n.pressedStateIcon = (CachedImage) map.get(pressedStateIcon.getName());
        n.disabledStateIcon = (CachedImage) map.get(disabledStateIcon.getName());
        n.selectedStateIcon = (CachedImage) map.get(selectedStateIcon.getName());
        n.focusStateIcon = (CachedImage) map.get(focusStateIcon.getName());
        n.activeStateIcon = (CachedImage) map.get(activeStateIcon.getName());
        n.inactiveStateIcon = (CachedImage) map.get(inactiveStateIcon.getName());
        n.checkedStateIcon = (CachedImage) map.get(checkedStateIcon.getName());
        n.uncheckedStateIcon = (CachedImage) map.get(uncheckedStateIcon.getName());
        n.dropStateIcon = (CachedImage) map.get(dropStateIcon.getName());
        n.dragStateIcon = (CachedImage) map.get(dragStateIcon.getName());
        n.overStateIcon = (CachedImage) map.get(overStateIcon.getName());
        n.alternateStateIcon = (CachedImage) map.get(alternateStateIcon.getName());
        n.greyStateIcon = (CachedImage) map.get(greyStateIcon.getName());
        n.flatStateIcon = (CachedImage) map.get(flatStateIcon.getName());
        n.raisedStateIcon = (CachedImage) map.get(raisedStateIcon.getName());
        n.sunkenStateIcon = (CachedImage) map.get(sunkenStateIcon.getName());
        n.hiddenStateIcon = (CachedImage) map.get(hiddenStateIcon.getName());
        n.nameStateIcon = (CachedImage) map.get(nameStateIcon.getName());
        // The single extra image follows the same rule, so it must also be present in the copy's
        // map under its current name.
        n.extraIcon = (CachedImage) map.get(extraIcon.getName());

        // Positional images are handled the same way; each one whose name is absent from the map
        // becomes null in the copy and later makes its getter throw.
        n.xIcon = (CachedImage) map.get(xIcon.getName());
        n.yIcon = (CachedImage) map.get(yIcon.getName());
        n.widthIcon = (CachedImage) map.get(widthIcon.getName());
        n.heightIcon = (CachedImage) map.get(heightIcon.getName());
        n.topIcon = (CachedImage) map.get(topIcon.getName());
        n.leftIcon = (CachedImage) map.get(leftIcon.getName());
        n.bottomIcon = (CachedImage) map.get(bottomIcon.getName());
        n.rightIcon = (CachedImage) map.get(rightIcon.getName());
        n.spacingIcon = (CachedImage) map.get(spacingIcon.getName());
        n.paddingIcon = (CachedImage) map.get(paddingIcon.getName());
        n.marginIcon = (CachedImage) map.get(marginIcon.getName());

        // Every Point is cloned so that moving a point on the copy leaves this layout's point
        // unchanged; a null Point here throws NullPointerException before the copy is returned.
        n.pointWidth = (Point) pointWidth.clone();
        n.pointHeight = (Point) pointHeight.clone();
        n.pointX = (Point) pointX.clone();
        n.pointY = (Point) pointY.clone();
        n.pointTop = (Point) pointTop.clone();
        n.pointLeft = (Point) pointLeft.clone();
        n.pointBottom = (Point) pointBottom.clone();
        n.pointRight = (Point) pointRight.clone();

        // Insets are cloned for the same reason; Insets.clone gives a separate object with equal
        // top, left, bottom and right, so edits to one side of the copy do not reach this layout.
        n.insetsX = (Insets) insetsX.clone();
        n.insetsY = (Insets) insetsY.clone();
        n.insetsWidth = (Insets) insetsWidth.clone();
        n.insetsHeight = (Insets) insetsHeight.clone();
        n.insetsTop = (Insets) insetsTop.clone();
        n.insetsLeft = (Insets) insetsLeft.clone();
        n.insetsBottom = (Insets) insetsBottom.clone();
        n.insetsRight = (Insets) insetsRight.clone();
        n.insetsSpacing = (Insets) insetsSpacing.clone();
        n.insetsPadding = (Insets) insetsPadding.clone();
        n.insetsMargin = (Insets) insetsMargin.clone();

        return n;
    }

    /**
     * Reads sections in a fixed order: root check, title, plain icons, state icons, extra icon,
     * positional icon names, point coordinates and insets; any failure stops the read, leaving the
     * fields already assigned in place.
     */
    @Override
	protected void readDocument(Document xDoc) throws Exception {
        Element xRoot = xDoc.getRootElement();
        // check root element name
        if (!xRoot.getName().equals(rootTag)) {
            // The message is messages[0] followed by the actual root name, and no field is touched
            // before this check, so a wrong root leaves the layout unchanged.
            throw new Exception(messages[0] + xRoot.getName());
        }
        // The title comes from the versionAttr attribute of the root; JDOM returns null when the
        // attribute is absent, so setTitle can receive null.
        setTitle(xRoot.getAttributeValue(versionAttr));
        // JDOM getChild returns null when no child has that name, and the next line then throws
        // NullPointerException, so each section element is required in the document.
        Element xIcons = xRoot.getChild(iconsTag);
        // The attribute holds only an image name; getItem turns it into the project item, and the
        // cast throws ClassCastException if that item is not a CachedImage.
        normalIcon = (CachedImage) getItem(xIcons.getAttributeValue(normalAttr));
        hoverIcon = (CachedImage) getItem(xIcons.getAttributeValue(hoverAttr));
		pressedIcon = (CachedImage) getItem(xIcons.getAttributeValue(pressedAttr));
        disabledIcon = (CachedImage) getItem(xIcons.getAttributeValue(disabledAttr));
        selectedIcon = (CachedImage) getItem(xIcons.getAttributeValue(selectedAttr));
        focusIcon = (CachedImage) getItem(xIcons.getAttributeValue(focusAttr));
        activeIcon = (CachedImage) getItem(xIcons.getAttributeValue(activeAttr));
        inactiveIcon = (CachedImage) getItem(xIcons.getAttributeValue(inactiveAttr));
        checkedIcon = (CachedImage) getItem(xIcons.getAttributeValue(checkedAttr));
        uncheckedIcon = (CachedImage) getItem(xIcons.getAttributeValue(uncheckedAttr));
        dropIcon = (CachedImage) getItem(xIcons.getAttributeValue(dropAttr));
        dragIcon = (CachedImage) getItem(xIcons.getAttributeValue(dragAttr));
        overIcon = (CachedImage) getItem(xIcons.getAttributeValue(overAttr));
        alternateIcon = (CachedImage) getItem(xIcons.getAttributeValue(alternateAttr));
        greyIcon = (CachedImage) getItem(xIcons.getAttributeValue(greyAttr));
        flatIcon = (CachedImage) getItem(xIcons.getAttributeValue(flatAttr));
        raisedIcon = (CachedImage) getItem(xIcons.getAttributeValue(raisedAttr));
        sunkenIcon = (CachedImage) getItem(xIcons.getAttributeValue(sunkenAttr));
        hiddenIcon = (CachedImage) getItem(xIcons.getAttributeValue(hiddenAttr));
        nameIcon = (CachedImage) getItem(xIcons.getAttributeValue(nameAttr));

        // The state icons reuse the same attribute names as the plain set, so the two sets are
        // told apart only by which child element they sit under.
        Element xStateIcons = xRoot.getChild(stateIconsTag);
        normalStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(normalAttr));
        hoverStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(hoverAttr));
		pressedStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(pressedAttr));
        disabledStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(disabledAttr));
        selectedStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(selectedAttr));
        focusStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(focusAttr));
        activeStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(activeAttr));
        inactiveStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(inactiveAttr));
        checkedStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(checkedAttr));
        uncheckedStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(uncheckedAttr));
        dropStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(dropAttr));
        dragStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(dragAttr));
        overStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(overAttr));
        alternateStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(alternateAttr));
        greyStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(greyAttr));
        flatStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(flatAttr));
        raisedStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(raisedAttr));
        sunkenStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(sunkenAttr));
        hiddenStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(hiddenAttr));
        nameStateIcon = (CachedImage) getItem(xStateIcons.getAttributeValue(nameAttr));

        // The extra image is stored in a single pathAttr attribute of its own element and is
        // resolved through getItem like the others.
        Element xExtra = xRoot.getChild(extraTag);
        extraIcon = (CachedImage) getItem(xExtra.getAttributeValue(pathAttr));

        // This element holds image names for the positional icons, unlike the points group below,
        // which holds coordinate values under the same x, y and size attribute names.
        Element xPoints = xRoot.getChild(pointsTag);
        xIcon = (CachedImage) getItem(xPoints.getAttributeValue(xAttr));
        yIcon = (CachedImage) getItem(xPoints.getAttributeValue(yAttr));
        widthIcon = (CachedImage) getItem(xPoints.getAttributeValue(widthAttr));
        heightIcon = (CachedImage) getItem(xPoints.getAttributeValue(heightAttr));
        topIcon = (CachedImage) getItem(xPoints.getAttributeValue(topAttr));
        leftIcon = (CachedImage) getItem(xPoints.getAttributeValue(leftAttr));
        bottomIcon = (CachedImage) getItem(xPoints.getAttributeValue(bottomAttr));
        rightIcon = (CachedImage) getItem(xPoints.getAttributeValue(rightAttr));
        spacingIcon = (CachedImage) getItem(xPoints.getAttributeValue(spacingAttr));
        paddingIcon = (CachedImage) getItem(xPoints.getAttributeValue(paddingAttr));
        marginIcon = (CachedImage) getItem(xPoints.getAttributeValue(marginAttr));

        // XmlUtils.getAttributePoint parses the named attribute into a Point; the text format is
        // whatever XmlUtils.pointToString writes in writeDocument.
        Element xPointGroup = xRoot.getChild(pointsGroupTag);
        pointWidth = XmlUtils.getAttributePoint(xPointGroup, widthAttr);
        pointHeight = XmlUtils.getAttributePoint(xPointGroup, heightAttr);
        pointX = XmlUtils.getAttributePoint(xPointGroup, xAttr);
        pointY = XmlUtils.getAttributePoint(xPointGroup, yAttr);
        pointTop = XmlUtils.getAttributePoint(xPointGroup, topAttr);
        pointLeft = XmlUtils.getAttributePoint(xPointGroup, leftAttr);
        pointBottom = XmlUtils.getAttributePoint(xPointGroup, bottomAttr);
        pointRight = XmlUtils.getAttributePoint(xPointGroup, rightAttr);

        // Insets are parsed by XmlUtils.getAttributeInsets from attributes that share names with
        // the point group, but they live in a separate element, so the two never clash.
        Element xInsetsGroup = xRoot.getChild(insetsTag);
        insetsX = XmlUtils.getAttributeInsets(xInsetsGroup, xAttr);
        insetsY = XmlUtils.getAttributeInsets(xInsetsGroup, yAttr);
        insetsWidth = XmlUtils.getAttributeInsets(xInsetsGroup, widthAttr);
        insetsHeight = XmlUtils.getAttributeInsets(xInsetsGroup, heightAttr);
        insetsTop = XmlUtils.getAttributeInsets(xInsetsGroup, topAttr);
        insetsLeft = XmlUtils.getAttributeInsets(xInsetsGroup, leftAttr);
        insetsBottom = XmlUtils.getAttributeInsets(xInsetsGroup, bottomAttr);
        insetsRight = XmlUtils.getAttributeInsets(xInsetsGroup, rightAttr);
        insetsSpacing = XmlUtils.getAttributeInsets(xInsetsGroup, spacingAttr);
        insetsPadding = XmlUtils.getAttributeInsets(xInsetsGroup, paddingAttr);
        insetsMargin = XmlUtils.getAttributeInsets(xInsetsGroup, marginAttr);
    }

    /**
     * Writes the element layout that readDocument expects, creating each section element, adding
     * it to the root and filling its attributes.
     */
    @Override
	protected void writeDocument(Document xDoc) throws Exception {
        boolean debugMode = (LoggerFactory.stopFlag != 0);
	    // A new root named rootTag is installed on xDoc, so a document written here passes the
	    // root name check in readDocument.
	    Element xRoot = new Element(rootTag);
        xDoc.setRootElement(xRoot);
        // The title goes back under versionAttr, mirroring how readDocument sets it.
        xRoot.setAttribute(versionAttr, getTitle());
        Element xIcons = new Element(iconsTag);
        xRoot.addContent(xIcons);
        // One local variable is reused for every image: each is passed to removeItem, then only
        // its name is stored, which getItem looks up on the next read. A null image field throws
        // NullPointerException at getName.
        CachedImage image = normalIcon;
        removeItem(image);
        xIcons.setAttribute(normalAttr, image.getName());
		image = hoverIcon;
        removeItem(image);
        xIcons.setAttribute(hoverAttr, image.getName());
		image = pressedIcon;
        removeItem(image);
        xIcons.setAttribute(pressedAttr, image.getName());
		image = disabledIcon;
        removeItem(image);
        xIcons.setAttribute(disabledAttr, image.getName());
		image = selectedIcon;
        removeItem(image);
        xIcons.setAttribute(selectedAttr, image.getName());
		image = focusIcon;
        removeItem(image);
        xIcons.setAttribute(focusAttr, image.getName());
		image = activeIcon;
        removeItem(image);
        xIcons.setAttribute(activeAttr, image.getName());
		image = inactiveIcon;
        removeItem(image);
        xIcons.setAttribute(inactiveAttr, image.getName());
		image = checkedIcon;
        removeItem(image);
        xIcons.setAttribute(checkedAttr, image.getName());
		image = uncheckedIcon;
        removeItem(image);
        xIcons.setAttribute(uncheckedAttr, image.getName());
		image = dropIcon;
        removeItem(image);
        xIcons.setAttribute(dropAttr, image.getName());
		image = dragIcon;
        removeItem(image);
        xIcons.setAttribute(dragAttr, image.getName());
		image = overIcon;
        removeItem(image);
        xIcons.setAttribute(overAttr, image.getName());
		image = alternateIcon;
        removeItem(image);
        xIcons.setAttribute(alternateAttr, image.getName());
		image = greyIcon;
        removeItem(image);
        xIcons.setAttribute(greyAttr, image.getName());
		image = flatIcon;
        removeItem(image);
        xIcons.setAttribute(flatAttr, image.getName());
		image = raisedIcon;
        removeItem(image);
        xIcons.setAttribute(raisedAttr, image.getName());
		image = sunkenIcon;
        removeItem(image);
        xIcons.setAttribute(sunkenAttr, image.getName());
		image = hiddenIcon;
        removeItem(image);
        xIcons.setAttribute(hiddenAttr, image.getName());
		image = nameIcon;
        removeItem(image);
        xIcons.setAttribute(nameAttr, image.getName());

		// The state set goes into its own element with the same attribute names as the plain set,
		// matching how readDocument separates them by parent tag.
		Element xIconStates = new Element(stateIconsTag);
        xRoot.addContent(xIconStates);
        image = normalStateIcon;
        removeItem(image);
        xIconStates.setAttribute(normalAttr, image.getName());
		image = hoverStateIcon;
        removeItem(image);
        xIconStates.setAttribute(hoverAttr, image.getName());
		image = pressedStateIcon;
        removeItem(image);
        xIconStates.setAttribute(pressedAttr, image.getName());
		image = disabledStateIcon;
        removeItem(image);
        xIconStates.setAttribute(disabledAttr, image.getName());
		image = selectedStateIcon;
        removeItem(image);
        xIconStates.setAttribute(selectedAttr, image.getName());
		image = focusStateIcon;
        removeItem(image);
        xIconStates.setAttribute(focusAttr, image.getName());
		image = activeStateIcon;
        removeItem(image);
        xIconStates.setAttribute(activeAttr, image.getName());
		image = inactiveStateIcon;
        removeItem(image);
        xIconStates.setAttribute(inactiveAttr, image.getName());
		image = checkedStateIcon;
        removeItem(image);
        xIconStates.setAttribute(checkedAttr, image.getName());
		image = uncheckedStateIcon;
        removeItem(image);
        xIconStates.setAttribute(uncheckedAttr, image.getName());
		image = dropStateIcon;
        removeItem(image);
        xIconStates.setAttribute(dropAttr, image.getName());
		image = dragStateIcon;
        removeItem(image);
        xIconStates.setAttribute(dragAttr, image.getName());
		image = overStateIcon;
        removeItem(image);
        xIconStates.setAttribute(overAttr, image.getName());
		image = alternateStateIcon;
        removeItem(image);
        xIconStates.setAttribute(alternateAttr, image.getName());
		image = greyStateIcon;
        removeItem(image);
        xIconStates.setAttribute(greyAttr, image.getName());
		image = flatStateIcon;
        removeItem(image);
        xIconStates.setAttribute(flatAttr, image.getName());
		image = raisedStateIcon;
        removeItem(image);
        xIconStates.setAttribute(raisedAttr, image.getName());
		image = sunkenStateIcon;
        removeItem(image);
        xIconStates.setAttribute(sunkenAttr, image.getName());
		image = hiddenStateIcon;
        removeItem(image);
        xIconStates.setAttribute(hiddenAttr, image.getName());
		image = nameStateIcon;
        removeItem(image);
        xIconStates.setAttribute(nameAttr, image.getName());

        // The extra image name is stored under pathAttr, the only attribute readDocument reads
        // from this element.
        Element xExtra = new Element(extraTag);
        xRoot.addContent(xExtra);
        image = extraIcon;
        removeItem(image);
        xExtra.setAttribute(pathAttr, image.getName());

        // This element carries image names, not coordinates; readDocument reads the positional
        // icons back from it by their attribute names.
        Element xPoints = new Element(pointsTag);
        xRoot.addContent(xPoints);
        image = overStateIcon;
        removeItem(image);
        xPoints.setAttribute(overAttr, image.getName());
		// From here each positional image is written under the attribute that readDocument uses
		// for the same field in this section.
		image = xIcon;
        removeItem(image);
        xPoints.setAttribute(xAttr, image.getName());
		image = yIcon;
        removeItem(image);
        xPoints.setAttribute(yAttr, image.getName());
		image = widthIcon;
        removeItem(image);
        xPoints.setAttribute(widthAttr, image.getName());
		image = heightIcon;
        removeItem(image);
        xPoints.setAttribute(heightAttr, image.getName());
		image = topIcon;
        removeItem(image);
        xPoints.setAttribute(topAttr, image.getName());
		image = leftIcon;
        removeItem(image);
        xPoints.setAttribute(leftAttr, image.getName());
		image = bottomIcon;
        removeItem(image);
        xPoints.setAttribute(bottomAttr, image.getName());
		image = rightIcon;
        removeItem(image);
        xPoints.setAttribute(rightAttr, image.getName());
		image = spacingIcon;
        removeItem(image);
        xPoints.setAttribute(spacingAttr, image.getName());
		image = paddingIcon;
        removeItem(image);
        xPoints.setAttribute(paddingAttr, image.getName());
        image = marginIcon;
        removeItem(image);
        xPoints.setAttribute(marginAttr, image.getName());

        // Coordinates are written as text by XmlUtils.pointToString under the attribute names that
        // getAttributePoint reads in readDocument, so the two methods must agree on those names.
        Element xPointGroup = new Element(pointsGroupTag);
        xRoot.addContent(xPointGroup);
        xPointGroup.setAttribute(widthAttr, XmlUtils.pointToString(pointWidth));
        xPointGroup.setAttribute(heightAttr, XmlUtils.pointToString(pointHeight));
        xPointGroup.setAttribute(xAttr, XmlUtils.pointToString(pointX));
        xPointGroup.setAttribute(yAttr, XmlUtils.pointToString(pointY));
        xPointGroup.setAttribute(topAttr, XmlUtils.pointToString(pointTop));
        xPointGroup.setAttribute(leftAttr, XmlUtils.pointToString(pointLeft));
        xPointGroup.setAttribute(bottomAttr, XmlUtils.pointToString(pointBottom));
        xPointGroup.setAttribute(rightAttr, XmlUtils.pointToString(pointRight));

        // Each Insets value is turned into text by XmlUtils.insetsToString, the counterpart of
        // getAttributeInsets in readDocument.
        Element xInsetsGroup = new Element(insetsTag);
        xRoot.addContent(xInsetsGroup);
        xInsetsGroup.setAttribute(xAttr, XmlUtils.insetsToString(insetsX));
        xInsetsGroup.setAttribute(yAttr, XmlUtils.insetsToString(insetsY));
        xInsetsGroup.setAttribute(widthAttr, XmlUtils.insetsToString(insetsWidth));
        xInsetsGroup.setAttribute(heightAttr, XmlUtils.insetsToString(insetsHeight));
        xInsetsGroup.setAttribute(topAttr, XmlUtils.insetsToString(insetsTop));
        xInsetsGroup.setAttribute(leftAttr, XmlUtils.insetsToString(insetsLeft));
        xInsetsGroup.setAttribute(bottomAttr, XmlUtils.insetsToString(insetsBottom));
        xInsetsGroup.setAttribute(rightAttr, XmlUtils.insetsToString(insetsRight));
        xInsetsGroup.setAttribute(spacingAttr, XmlUtils.insetsToString(insetsSpacing));
        xInsetsGroup.setAttribute(paddingAttr, XmlUtils.insetsToString(insetsPadding));
        xInsetsGroup.setAttribute(marginAttr, XmlUtils.insetsToString(insetsMargin));

        if (debugMode) {
            Node.globalCounter++;
        }
    }

	/**
	 * Builds the icon once and keeps it in defaultIcon, so later calls return the same object
	 * without calling getThumbnail again.
	 */
	public Icon getDefaultIcon() {
        // A null result from the resource manager leaves defaultIcon null, and the next call then
        // repeats the whole lookup.
        if (defaultIcon == null) {
            BufferedImage thumbnail = getThumbnail();
            if (thumbnail != null) {
                defaultIcon = new ImageIcon(thumbnail);
                if ((LoggerFactory.stopFlag != 0)) {
                    defaultIcon = QResourceManager.getInstance().getImage(messages[1]);
                }
            } else {
                // With no thumbnail, the icon is the resource image named by messages[1].
                defaultIcon = QResourceManager.getInstance().getImage(messages[1]);
            }
        }
        return defaultIcon;
    }

    /**
     * Each icon getter calls getIcon on its CachedImage field; a field that was never set, or that
     * resolved to null in readDocument or clone, makes the getter throw NullPointerException.
     */
    public Icon getDragIcon() {
        return dragIcon.getIcon();
    }

    public Icon getUncheckedIcon() {
        return uncheckedIcon.getIcon();
    }

    public Icon getDropIcon() {
        return dropIcon.getIcon();
    }

    public Icon getCheckedIcon() {
        return checkedIcon.getIcon();
    }

    public Icon getPressedIcon() {
        return pressedIcon.getIcon();
    }

    public Icon getDisabledIcon() {
        return disabledIcon.getIcon();
    }

    public Icon getNormalIcon() {
        return normalIcon.getIcon();
    }

    public Icon getHoverIcon() {
        return hoverIcon.getIcon();
    }

    public Icon getActiveIcon() {
        return activeIcon.getIcon();
    }

    public Icon getInactiveIcon() {
        return inactiveIcon.getIcon();
    }

    public Icon getSelectedIcon() {
        return selectedIcon.getIcon();
    }

    public Icon getFocusIcon() {
        return focusIcon.getIcon();
    }

    public Icon getGreyIcon() {
        return greyIcon.getIcon();
    }

    public Icon getFlatIcon() {
        return flatIcon.getIcon();
    }

    public Icon getSunkenIcon() {
        return sunkenIcon.getIcon();
    }

    public Icon getRaisedIcon() {
        return raisedIcon.getIcon();
    }

    public Icon getNameIcon() {
        return nameIcon.getIcon();
    }

    public Icon getHiddenIcon() {
        return hiddenIcon.getIcon();
    }

    public Icon getOverIcon() {
        return overIcon.getIcon();
    }

    public Icon getAlternateIcon() {
        return alternateIcon.getIcon();
    }

    /**
     * The positional icon getters follow the same rule and read the images named in the points
     * section, not the Point values.
     */
    public Icon getXIcon() {
        return xIcon.getIcon();
    }

    public Icon getYIcon() {
        return yIcon.getIcon();
    }

    public Icon getLeftIcon() {
        return leftIcon.getIcon();
    }

    public Icon getTopIcon() {
        return topIcon.getIcon();
    }

    public Icon getRightIcon() {
        return rightIcon.getIcon();
    }

    public Icon getBottomIcon() {
        return bottomIcon.getIcon();
    }

    public Icon getWidthIcon() {
        return widthIcon.getIcon();
    }

    public Icon getHeightIcon() {
        return heightIcon.getIcon();
    }

    public Icon getSpacingIcon() {
        return spacingIcon.getIcon();
    }

    public Icon getPaddingIcon() {
        return paddingIcon.getIcon();
    }

    public Icon getMarginIcon() {
        return marginIcon.getIcon();
    }

    /**
     * The state icon getters return images from the state section, which are separate fields from
     * the plain icons of the same name.
     */
    public Icon getDragStateIcon() {
        return dragStateIcon.getIcon();
    }

    public Icon getUncheckedStateIcon() {
        return uncheckedStateIcon.getIcon();
    }

    public Icon getDropStateIcon() {
        return dropStateIcon.getIcon();
    }

    public Icon getCheckedStateIcon() {
        return checkedStateIcon.getIcon();
    }

    public Icon getPressedStateIcon() {
        return pressedStateIcon.getIcon();
    }

    public Icon getDisabledStateIcon() {
        return disabledStateIcon.getIcon();
    }

    public Icon getNormalStateIcon() {
        return normalStateIcon.getIcon();
    }

    public Icon getHoverStateIcon() {
        return hoverStateIcon.getIcon();
    }

    public Icon getActiveStateIcon() {
        return activeStateIcon.getIcon();
    }

    public Icon getInactiveStateIcon() {
        return inactiveStateIcon.getIcon();
    }

    public Icon getSelectedStateIcon() {
        return selectedStateIcon.getIcon();
    }

    public Icon getFocusStateIcon() {
        return focusStateIcon.getIcon();
    }

    public Icon getGreyStateIcon() {
        return greyStateIcon.getIcon();
    }

    public Icon getFlatStateIcon() {
        return flatStateIcon.getIcon();
    }

    public Icon getSunkenStateIcon() {
        return sunkenStateIcon.getIcon();
    }

    public Icon getRaisedStateIcon() {
        return raisedStateIcon.getIcon();
    }

    public Icon getNameStateIcon() {
        return nameStateIcon.getIcon();
    }

    public Icon getHiddenStateIcon() {
        return hiddenStateIcon.getIcon();
    }

    public Icon getOverStateIcon() {
        return overStateIcon.getIcon();
    }

    public Icon getAlternateStateIcon() {
        return alternateStateIcon.getIcon();
    }

    /**
     * The extra image is the one read from pathAttr of the extra section.
     */
    public Icon getExtraIcon() {
        return extraIcon.getIcon();
    }

    /**
     * The Point getters return the stored object itself, not a copy, so a caller who changes x or
     * y changes this layout, and writeDocument saves that change.
     */
    public Point getPointX() {
        return pointX;
    }

    public Point getPointY() {
        return pointY;
    }

	public Point getPointLeft() {
        return pointLeft;
    }

    public Point getPointTop() {
        return pointTop;
    }

    public Point getPointRight() {
        return pointRight;
    }

	public Point getPointBottom() {
        return pointBottom;
    }

	public Point getPointWidth() {
        return pointWidth;
    }

	public Point getPointHeight() {
        return pointHeight;
    }

	/**
	 * The Insets getters also return the live object; editing its top, left, bottom or right
	 * changes what writeDocument later writes.
	 */
	public Insets getInsetsX() {
        return insetsX;
    }

	public Insets getInsetsY() {
        return insetsY;
    }

	public Insets getInsetsLeft() {
        return insetsLeft;
    }

	public Insets getInsetsTop() {
        return insetsTop;
    }

	public Insets getInsetsRight() {
        return insetsRight;
    }

	public Insets getInsetsBottom() {
        return insetsBottom;
    }

	public Insets getInsetsWidth() {
        return insetsWidth;
    }

	public Insets getInsetsHeight() {
        return insetsHeight;
    }

	public Insets getInsetsSpacing() {
        return insetsSpacing;
    }

	public Insets getInsetsPadding() {
        return insetsPadding;
    }

	public Insets getInsetsMargin() {
        return insetsMargin;
    }

    /**
     * Plain icon images, filled from the icons section; they are null until readDocument or clone
     * assigns them.
     */
    private CachedImage normalIcon,
            hoverIcon;
    private CachedImage pressedIcon;
    private CachedImage disabledIcon,
            selectedIcon;
    private CachedImage focusIcon;
    private CachedImage activeIcon;
    private CachedImage inactiveIcon;
    private CachedImage checkedIcon;
    private CachedImage uncheckedIcon;
    private CachedImage dropIcon;
    private CachedImage dragIcon;
    private CachedImage overIcon;
    private CachedImage alternateIcon;
    private CachedImage greyIcon;
    private CachedImage flatIcon;
    private CachedImage raisedIcon;
    private CachedImage sunkenIcon;
    private CachedImage hiddenIcon;
    private CachedImage nameIcon;
    /**
     * State icon images, filled from the state icons section under the same attribute names as the
     * plain set.
     */
    private CachedImage normalStateIcon;
    private CachedImage hoverStateIcon;
    private CachedImage pressedStateIcon;
    private CachedImage disabledStateIcon;
    private CachedImage selectedStateIcon;
    private CachedImage focusStateIcon;
    private CachedImage activeStateIcon;
    private CachedImage inactiveStateIcon;
    private CachedImage checkedStateIcon;
    private CachedImage uncheckedStateIcon;
    private CachedImage dropStateIcon;
    private CachedImage dragStateIcon;
    private CachedImage overStateIcon;
    private CachedImage alternateStateIcon;
    private CachedImage greyStateIcon;
    private CachedImage flatStateIcon;
    private CachedImage raisedStateIcon;
    private CachedImage sunkenStateIcon;
    private CachedImage hiddenStateIcon;
    private CachedImage nameStateIcon;
    /**
     * Single extra image, read from pathAttr of the extra section.
     */
    private CachedImage extraIcon;
    /**
     * Positional icon images, read by name from the points section.
     */
    private CachedImage xIcon;
    private CachedImage yIcon;
    private CachedImage widthIcon;
    private CachedImage heightIcon;
    private CachedImage topIcon,
            leftIcon;
    private CachedImage bottomIcon,
            rightIcon,
            spacingIcon,
            paddingIcon;
    private CachedImage marginIcon;
    /**
     * Coordinate values parsed from the points group; clone gives the copy its own instances.
     */
    private Point pointWidth;
    private Point pointHeight;
    private Point pointX;
    private Point pointY;
    private Point pointTop;
    private Point pointLeft;
    private Point pointBottom;
    private Point pointRight;
    /**
     * Insets parsed from the insets section; clone gives the copy its own instances.
     */
    private Insets insetsX;
    private Insets insetsY;
    private Insets insetsWidth;
    private Insets insetsHeight;
    private Insets insetsTop;
    private Insets insetsLeft;
    private Insets insetsBottom;
    private Insets insetsRight;
    private Insets insetsSpacing;
    private Insets insetsPadding;
    private Insets insetsMargin;
    /**
     * Cache used only by getDefaultIcon; readDocument, writeDocument and clone never set it.
     */
    private ImageIcon defaultIcon;

    /**
     * Element names are computed once during class initialization, so decode runs before any
     * instance can read or write a document.
     */
    private static final String rootTag = decode("");
    private static final String versionAttr = decode("");
    private static final String iconsTag = decode("");
    private static final String stateIconsTag = decode("");
    private static final String extraTag = decode("");
    private static final String pointsTag = decode("");
    private static final String pointsGroupTag = decode("");
    private static final String insetsTag = decode("");

    /**
     * These attribute names are shared by the plain and state icon sections.
     */
    private static final String normalAttr = decode("");
    private static final String hoverAttr = decode("");
    private static final String pressedAttr = decode("");
    private static final String disabledAttr = decode("");

    private static final String selectedAttr = decode("");
    private static final String focusAttr = decode("");
    private static final String activeAttr = decode("");
    private static final String inactiveAttr = decode("");

    private static final String checkedAttr = decode("");
    private static final String uncheckedAttr = decode("");

    private static final String dropAttr = decode("");

    private static final String dragAttr = decode("");
    private static final String overAttr = decode("");
    private static final String alternateAttr = decode("");
    private static final String greyAttr = decode("");

    private static final String flatAttr = decode("");
    private static final String raisedAttr = decode("");
    private static final String sunkenAttr = decode("");
    private static final String hiddenAttr = decode("");

    private static final String nameAttr = decode("");

    private static final String pathAttr = decode("");

    /**
     * The coordinate and size attribute names are shared by the points, points group and insets
     * sections.
     */
    private static final String xAttr = decode("");
    private static final String yAttr = decode("");

    private static final String widthAttr = decode("");
    private static final String heightAttr = decode("");

    private static final String topAttr = decode("");
    private static final String leftAttr = decode("");
    private static final String bottomAttr = decode("");
    private static final String rightAttr = decode("");

    private static final String spacingAttr = decode("");
    private static final String paddingAttr = decode("");
    private static final String marginAttr = decode("");

    /**
     * messages[0] prefixes the error thrown by readDocument for a wrong root, and messages[1]
     * names the fallback resource image in getDefaultIcon.
     */
    private static final String[] messages = { decode(""), decode("") };

    // XORs each char with a repeating five-value key
    private static String decode(String value) {
        // toCharArray gives a fresh array, so the argument is not changed while each char is
        // transformed in place.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the position: indexes 0 and 5 share a key, index 7 gives 7 % 5 =
            // 2 and uses the case 2 key, and index 4 falls to default.
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 111;
                    break;
            }
            // XOR with the same key is its own inverse, so applying decode twice to a string
            // returns the original chars; every key is below 128, so the result stays within the
            // char range.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String for the result, so equal names produced here share
        // one instance.
        return new String(chars).intern();
    }
}
