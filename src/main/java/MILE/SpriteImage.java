package MILE;

import javax.microedition.lcdui.Image;

/**
 * An image with the size that GameCanvas.loadImage read from it.
 */
final class SpriteImage
{
	Image image;
	/**
	 * Pixel size taken from the image when it is loaded.
	 */
	int width;
	int height;
}
