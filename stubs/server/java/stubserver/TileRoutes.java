package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the map tile servers: tiles/LAYER/PATH/ZOOM/X/Y.png, as the app's map setting
 * "tileServerUrl" puts it in place of a layer type's host. Renders a 256 px PNG, tinted by the
 * layer path, with the tile's outline; 404 for a tile outside the zoom level's grid.
 */
class TileRoutes {

	static void register(StubServer s) {
		s.route("GET", "tiles", TileRoutes::tile);
	}

	private static byte[] tile(StubServer.Request request) throws Exception {
		List<String> path = request.path;
		if (path.size() < 4 || !path.get(path.size() - 1).endsWith(".png")) {
			return null;
		}
		int zoom = Integer.parseInt(path.get(path.size() - 3));
		int x = Integer.parseInt(path.get(path.size() - 2));
		int y = Integer.parseInt(path.get(path.size() - 1).replace(".png", ""));
		if (zoom < 0 || zoom > 21 || x < 0 || y < 0 || x >= 1 << zoom || y >= 1 << zoom) {
			return null;
		}
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(String.join("/", path.subList(0, path.size() - 3)).hashCode() | 0x808080));
		g.fillRect(0, 0, 256, 256);
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, 255, 255);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
