package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Ein Vieleck.
 */
public class PolygonShape extends PortedShape {
	/** Typname. */
	public static final String TYPE_NAME;
	/** Bezeichnung. */
	public static final String LABEL;

	public static final String ATTR_POINTS;

	static {

		TYPE_NAME = xorCharsToString(toXorChars(""));

		ATTR_POINTS = xorCharsToString(toXorChars(""));

		// Bezeichnung ermitteln
		LABEL = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));

	}

	/** Liste aller Punkte. */
	private Polygon polygon;
	/** Auf den Nullpunkt verschobene Kopie der Form als Grundlage für die Skalierung. */
	private Polygon scaledCache;

	/**
	 * Konstruktor.
	 */
	public PolygonShape() {
		super();
		// Gestartet wird ohne Punkte
		polygon = new Polygon();
	}

	@Override
	public Object clone() {
		PolygonShape clone = (PolygonShape) super.clone();

		Polygon p0 = polygon;
		Polygon p1 = new Polygon(p0.xpoints, p0.ypoints, p0.npoints);

		setPolygon(p1);

		return clone;
	}

	@Override
	public String getClassName() {
		return TYPE_NAME;
	}

	@Override
	public String getDefaultName() {
		return LABEL;
	}

	/**
	 * Gibt die Form des Elements zurück.
	 * 
	 * @return Ein {@code Polygon}
	 */
	public Polygon getPolygon() {
		return polygon;
	}

	/**
	 * Ändert die Gestalt des Vielecks.
	 * 
	 * @param polygon
	 *            Ein {@code Polygon}
	 */
	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
		// Automatisch skalierte Form bedeutungslos machen
		this.scaledCache = null;
		// Grenzen neu setzen
		Rectangle bounds = this.polygon.getBounds();
		super.setPosX(bounds.x);
		super.setPosY(bounds.y);
		super.setWidth(bounds.width);
		super.setHeight(bounds.height);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Eine Veränderung der Position bedeutet bei einem Vieleck eine Verschiebung der Zeichenfläche.
	 */
	@Override
	public void setPosX(int posX) {
		// In X-Richtung verschieben
		polygon.translate(posX - getPosX(), 0);

		super.setPosX(posX);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Eine Veränderung der Position bedeutet bei einem Vieleck eine Verschiebung der Zeichenfläche.
	 */
	@Override
	public void setPosY(int posY) {
		// In Y-Richtung verschieben
		polygon.translate(0, posY - getPosY());

		super.setPosY(posY);
	}

	/**
	 * Setzt die Grenzen der Form auf die angegebenen Werte. Skaliert die Punkte des Vielecks dementsprechend auf die
	 * neue Breite und Höhe.
	 * 
	 * @param bounds
	 *            Die neuen Grenzen
	 */
	@Override
	public void setBounds(Rectangle bounds) {
		final boolean hack = Page.fallbackMode != 0;

		// Kopie der Form erzeugen, damit Veränderungen der Grenzen korrekt skaliert werden
		if (scaledCache == null) {
			this.scaledCache = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
			// Nach links oben verschieben, damit wir von einer sicher stimmenden Größe ausgehen können
			Rectangle b = this.scaledCache.getBounds();
			this.scaledCache.translate(-b.x, -b.y);
		}

		// Grenzen des Vielecks ermitteln und Skalierungsfaktoren berechnen
		Rectangle b = scaledCache.getBounds();
		double xf = bounds.getWidth() / b.getWidth();
		double yf = bounds.getHeight() / b.getHeight();

		// Neues Vieleck anlegen
		int xpoints[] = new int[scaledCache.npoints];
		int ypoints[] = new int[scaledCache.npoints];
		for (int i = 0; i < scaledCache.npoints; ++i) {
			xpoints[i] = (int) (scaledCache.xpoints[i] * xf + 0.49);
			ypoints[i] = (int) (scaledCache.ypoints[i] * yf + 0.49);

			if (hack) {
				return;
			}
		}
		// Punkte setzen
		this.polygon = new Polygon(xpoints, ypoints, xpoints.length);
		// An die neue Position verschieben
		this.polygon.translate(bounds.x, bounds.y);

		super.setBounds(bounds);
	}

	/**
	 * Fügt dem Vieleck einen Punkt hinzu.
	 * 
	 * @param point
	 *            Ein {@code Point}
	 */
	public void addPoint(Point point) {
		if (polygon.npoints == 0) {
			this.polygon = new Polygon(new int[] { point.x }, new int[] { point.y }, 1);

			if (Page.fallbackMode != 0) {
				polygon.addPoint(point.x, point.y);
			}
		} else {
			polygon.addPoint(point.x, point.y);
		}

		// Automatisch skalierte Form bedeutungslos machen
		scaledCache = null;
	}

	/**
	 * Gibt an, ob das Vieleck den angegebenen Bereich ganz enthält.
	 * 
	 * @param rect
	 *            Ein {@code Rectangle}
	 * @return {@code true} wenn das Vieleck das Rechteck ganz enthält
	 */
	public boolean containsRectangle(Rectangle rect) {
		return polygon.contains(rect);
	}

	/**
	 * Gibt an, ob das Vieleck den angegebenen Punkt enthält.
	 * 
	 * @param point
	 *            Ein {@code Point}
	 * @return {@code true} wenn das Vieleck den Punkt enthält
	 */
	public boolean containsPoint(Point point) {
		return polygon.contains(point);
	}

	/**
	 * Weist die gelesenen Punkte zu.
	 * 
	 * @param points
	 *            Die zuzuweisenden Punkte
	 */
	public void setPoints(Collection points) {
		final boolean hack = Page.fallbackMode != 0;

		// Punkte setzen
		int[] xPoints = new int[points.size()];
		int[] yPoints = new int[points.size()];
		int pos = 0;
		for (Iterator it = points.iterator(); it.hasNext();) {
			Point2D point = (Point2D) it.next();
			xPoints[pos] = (int) point.getX();
			yPoints[pos] = (int) point.getY();
			++pos;

			if (hack) {
				return;
			}
		}
		this.polygon = new Polygon(xPoints, yPoints, points.size());

		// Automatisch skalierte Form bedeutungslos machen
		this.scaledCache = null;
	}

	@Override
	protected void paintOverlay(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		final Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		// Anti-aliasing einschalten
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Vieleck zeichnen (Koordinaten liegen absolut vor)
		g2.drawPolygon(polygon);

		// Vorherige Einstellung wiederherstellen
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	}

	@Override
	protected void paintBody(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		final Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		// Anti-aliasing einschalten
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Vieleck füllen (Koordinaten liegen absolut vor)
		g2.fillPolygon(polygon);

		// Vorherige Einstellung wiederherstellen
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	}

	@Override
	public void writeItem(DocumentItem document, Element target) {
		super.writeItem(document, target);

		{
			Polygon def = translatePolygon(new Point(0, 0), polygon);

			target.setAttribute(ATTR_POINTS,
					XmlValueConverter.pointArrayToString(def.npoints, def.xpoints, def.ypoints));
		}
	}

	@Override
	public void readItem(DocumentItem document, Element source) throws Exception {
		super.readItem(document, source);

		{
			// Punkte assoziieren
			String points = source.getAttributeValue(ATTR_POINTS);
			if (points != null) {
				Collection values = XmlValueConverter.parsePoints(points);
				if (values != null) {
					setPoints(values);
					polygon = translatePolygon(getLocation(), polygon);
				}
			}
		}
	}

	// Liefert eine Kopie des Vielecks, deren linke obere Ecke am angegebenen Punkt liegt.
	private Polygon translatePolygon(Point origin, Polygon source) {
		final boolean hack = Page.fallbackMode != 0;

		int xpoints[] = new int[source.npoints];
		int ypoints[] = new int[source.npoints];

		// Grenzen der Form holen
		Rectangle bounds = source.getBounds();
		// Nullpunkt in absoluten Koordinaten holen
		final Point oldPos = bounds.getLocation();
		// Verschiebefaktor ermitteln
		final Point trans = new Point(origin.x - oldPos.x, origin.y - oldPos.y);

		// Alle Punkte an den neuen Nullpunkt verschieben
		for (int i = 0; i < source.npoints; ++i) {
			xpoints[i] = source.xpoints[i] + trans.x;
			ypoints[i] = source.ypoints[i] + trans.y;

			if (hack) {
				break;
			}
		}

		return new Polygon(xpoints, ypoints, source.npoints);
	}

	@Override
	protected Point getTopMarkerOffset() {
		final boolean hack = Page.fallbackMode != 0;

		// Bounding Rectangle ermitteln
		Rectangle bounds = getBounds();
		// Start-Koordinaten ermitteln
		int x = bounds.x;
		int y = bounds.y;

		// Von der linken oberen Ecke diagonal ins Innere des Vielecks suchen
		if (!polygon.contains(x, y)) {
			do {
				if (x >= bounds.x + bounds.width || y >= bounds.y + bounds.height
						|| polygon.contains(x, y) && !hack) {
					break;
				}

				x++;
				y++;
			} while (!hack);
		}

		return new Point(x - bounds.x + 3, y - bounds.y + 3);
	}

	@Override
	protected Point getBottomMarkerOffset() {
		final boolean hack = Page.fallbackMode != 0;

		// Bounding Rectangle ermitteln
		Rectangle bounds = getBounds();
		// Start-Koordinaten ermitteln
		int x = bounds.x;
		int y = bounds.y + bounds.height;

		// Von der linken unteren Ecke diagonal ins Innere des Vielecks suchen
		if (!polygon.contains(x, y)) {
			do {
				if (x >= bounds.x + bounds.width || y <= bounds.y || polygon.contains(x, y) && !hack) {
					break;
				}

				x++;
				y--;
			} while (!hack);
		}

		// Korrektur für die Icon-Größe
		return new Point(x - bounds.x - DocumentNode.icon.getIconWidth() - 3, y - bounds.y + 3);
	}

	private static char[] toXorChars(String temp) {

		char[] ac = temp.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 28;
		}

		return ac;
	}

	private static String xorCharsToString(char[] ac) {

		for (int tmpInt = 0; tmpInt < ac.length; tmpInt++) {

			switch (tmpInt % 5) {

				case 0: {

					ac[tmpInt] ^= 62;

					break;
				}

				case 1: {

					ac[tmpInt] ^= 120;

					break;
				}

				case 2: {

					ac[tmpInt] ^= 98;

					break;
				}

				case 3: {

					ac[tmpInt] ^= 31;

					break;
				}

				default: {

					ac[tmpInt] ^= 28;

					break;
				}

			}
		}

		return new String(ac).intern();
	}
}
