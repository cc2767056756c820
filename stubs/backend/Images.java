// Stand-in for the app's backend server: the images it serves (placeholders, scaled uploads, heat maps).
package backend;

import com.google.gson.JsonObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.List;
import java.util.ArrayList;
import javax.imageio.ImageIO;

/** Image bytes made with java.awt (headless) and ImageIO. */
final class Images {

    /** Square sizes in pixels of the density buckets the client picks from. */
    static final String[] DENSITIES = {"ldpi", "mdpi", "hdpi", "xdpi"};

    static int densitySize(String density) {
        switch (density) {
            case "ldpi": return 120;
            case "mdpi": return 160;
            case "hdpi": return 240;
            default: return 320;
        }
    }

    private Images() {
    }

    /** A PNG of one colour. */
    static byte[] solid(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    /**
     * The uploaded image scaled to fit maxSide (PNG), or the upload's own bytes when ImageIO cannot
     * read it or it is already small enough.
     */
    static byte[] scaled(byte[] original, int maxSide) {
        BufferedImage source;
        try {
            source = ImageIO.read(new ByteArrayInputStream(original));
        } catch (IOException e) {
            source = null;
        }
        if (source == null || Math.max(source.getWidth(), source.getHeight()) <= maxSide) {
            return original;
        }
        double factor = (double) maxSide / Math.max(source.getWidth(), source.getHeight());
        int w = Math.max(1, (int) Math.round(source.getWidth() * factor));
        int h = Math.max(1, (int) Math.round(source.getHeight() * factor));
        BufferedImage target = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        return png(target);
    }

    /**
     * A heat map of GPS points: each point a translucent red dot placed within the points'
     * bounding box, on a light background. No points gives the background alone.
     */
    static byte[] heatmap(Collection<JsonObject> points, int size) {
        List<double[]> coords = new ArrayList<>();
        for (JsonObject p : points) {
            try {
                coords.add(new double[] {Double.parseDouble(p.get("lat").getAsString()),
                        Double.parseDouble(p.get("lon").getAsString())});
            } catch (RuntimeException e) {
                // a point without usable lat/lon ("" for NaN) is not drawn
            }
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, size, size);
        if (!coords.isEmpty()) {
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
            for (double[] c : coords) {
                minLat = Math.min(minLat, c[0]);
                maxLat = Math.max(maxLat, c[0]);
                minLon = Math.min(minLon, c[1]);
                maxLon = Math.max(maxLon, c[1]);
            }
            double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-4);
            int margin = size / 10;
            int radius = Math.max(3, size / 20);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
            g.setColor(Color.RED);
            for (double[] c : coords) {
                int x = margin + (int) ((c[1] - minLon) / span * (size - 2 * margin));
                int y = size - margin - (int) ((c[0] - minLat) / span * (size - 2 * margin));
                g.fillOval(x - radius, y - radius, 2 * radius, 2 * radius);
            }
        }
        g.dispose();
        return png(image);
    }

    /** The MIME type read from the first bytes. */
    static String contentType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        if (data.length > 11 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W' && data[9] == 'E') {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
