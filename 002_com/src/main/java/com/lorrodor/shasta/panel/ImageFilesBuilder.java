/*
 * Builds a viewlet project from the image files a FolderPage lists. The project copies the
 * registry project's settings, takes the folder page's page size, and gets one page per file, each
 * holding a hidden slide whose image is centered in a slide group. The folder page's option flag
 * decides whether each page gets an overlay, and its option value sets the span of every slide and
 * page. The finished project goes to the capture listener.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.ViewletRegistry;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * This class implements a viewlet action that depends on image files.
 */
public class ImageFilesBuilder extends ViewletAction {

	/**
	 * Supplies the page size, the file list and the option flag and value, all read once per call
	 * to apply.
	 */
	private FolderPage source;
	private static Logger log;
	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		log = LoggerFactory.getLogger(decode(prepare("")));
	}
	
	public ImageFilesBuilder(FolderPage source) {
		this.source = source;
	}
	
	@Override
	public void apply(CaptureListener listener) {
		boolean forceLayout = AbstractSettingsPanel.forceLayout;
		ApplicationBase application = ApplicationBase.getInstance3();
		RootProvider type = application.getViewletProjectDocumentType();
		Dimension pageSize = source.getPageSize();
		Document2 project = type.createRoot();
		project.initFromDefaults();
		ViewletRegistry registry = ViewletRegistry.getInstance();
		project.copyFrom(registry.getProject());
		project.setWidth(pageSize.width);
		project.setHeight(pageSize.height);
		ItemGroup pageSetup = project.getItems3();
		File[] files = source.listFiles();
		boolean flag = source.isOptionEnabled();
		double d = source.getOptionValue();
		// The debug line joins the two static strings with the option flag and value.
		log.debug(strings[1] + flag + strings[0] + d + "");
		int index=0;
		for ( ; index<files.length; index++) {
			File file = files[index];
			BufferedImage image = null;
			// A file that fails to read is only logged at debug level. Its page is still built,
			// with the image left null when passed to addImage.
			try {
				image = ImageUtils.readImage(file);
				if (forceLayout) return;
			} catch (Exception exception) {
				log.debug(exception);
			}
			Page page = new Page();
			String fileName = file.getName();
			DisplayMode kind = DisplayMode.CENTER;
			SlideViewlet slide = new SlideViewlet();
			slide.initFromContext((DocumentItem) project);
			slide.setHidden(true);
			slide.setName(fileName);
			slide.setImage(project.addImage(image, fileName));
			// The option value is truncated to int, so 2.9 gives a span of 2. The same span is set
			// on the page below.
			slide.setSpan((int) d);
			SlideGroup box = new SlideGroup();
			box.initFromContext((DocumentItem) project);
			box.setLayout2(kind);
			box.addItem(slide);
			page.initFromContext((DocumentItem) pageSetup.getHost());
			page.loadStyle();
			page.attachBox(box);
			page.setSpan((int) d);
			// When the option is enabled, a new Overlay is set up against the page before the
			// preview is refreshed.
			if (flag) {
				final Overlay o = new Overlay();
				o.setup(page);
			}
			// The preview is refreshed after the box, span and any overlay are in place, and
			// before the page joins the item group.
			page.refreshPreview();
			pageSetup.addChild((Node) page);
			if (forceLayout) break;
		}
		listener.onCaptureResult(project);
	}

	private static char[] prepare(String s) {
		// Only a one-character input is altered here, XORed with 0x3c.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}

	// Reverses the XOR encoding of the string literals
	private static String decode(char[] chars) {
		// Applies the same cyclic five-key XOR in place. For example, index 4 falls to the default
		// branch and uses key 60.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 60;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
