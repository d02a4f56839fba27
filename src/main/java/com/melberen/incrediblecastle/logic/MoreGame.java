/*
 * Builds one game entry from an XML element and fetches its picture in the background. A factory
 * reads the id attribute and the icon, description, link and price children. It then starts an
 * AsyncImageLoaderGET whose URL is a constant plus the id and which calls back onImageReceived on
 * this object. The callback stores the bitmap and, if an Activity is set, shows it in the current
 * ImageView on the UI thread. setImageView also shows a bitmap that has already arrived, so the
 * view and the image can come in either order; a dim of 0 shows the bitmap unscaled, and any other
 * value scales it to a dim-by-dim square.
 */
package com.melberen.incrediblecastle.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.utility.media.AsyncImageLoaderGET;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MoreGame implements AsyncImageLoaderGET.ImageCallback {
	/**
	 * Element and attribute names are matched exactly, with equals, against child node names;
	 * other children, such as whitespace text nodes, are ignored.
	 */
	private static final String TAG_ICON = "icon";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_LINK = "link";
	private static final String TAG_PRICE = "price";
	private static final String ATTR_ID = "id";
	
	private int id;
	private String icon;
	private String description;
	private String link;
	private String price;
	private AsyncImageLoaderGET imageLoader;
	
	private Bitmap bitmap;
	private ImageView imageView;
	private int dim;
	
	private Activity activity;
	

	public static MoreGame newInstance(Node n){
		// Any exception, such as a missing id attribute, a non-numeric id or a listed child with
		// no text node, makes the factory return null before any loader is started.
		try{
			MoreGame game = new MoreGame();
			Node idNode = n.getAttributes().getNamedItem(ATTR_ID);
			game.setId(Integer.parseInt(idNode.getNodeValue()));
			NodeList list = n.getChildNodes();
			for (int i = 0; i < list.getLength(); i++){
				Node child = list.item(i);
				String name = child.getNodeName();
				
				if (TAG_ICON.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setIcon(val);
				}else if (TAG_DESCRIPTION.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setDescription(val);
				}else if (TAG_LINK.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setLink(val);
				}else if (TAG_PRICE.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setPrice(val);
				}
			}
			
			// The loader gets this object as its callback and the id as its custom id; it starts
			// only after all fields are set.
			game.imageLoader = new AsyncImageLoaderGET(Constants.MOREGAMES_URL+
					game.getId(), game, game.getId());
				game.imageLoader.setDim(62);
				game.imageLoader.start();
		
			return game;
		}catch (Exception e){
			return null;
		}
		
	}
	
	/**
	 * Same parsing as newInstance; only the URL constant and the value passed to setDim (110
	 * rather than 62) differ.
	 */
	public static MoreGame newBigInstance(Node n){
		try{
			MoreGame game = new MoreGame();
			Node idNode = n.getAttributes().getNamedItem(ATTR_ID);
			game.setId(Integer.parseInt(idNode.getNodeValue()));
			NodeList list = n.getChildNodes();
			for (int i = 0; i < list.getLength(); i++){
				Node child = list.item(i);
				String name = child.getNodeName();
				
				if (TAG_ICON.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setIcon(val);
				}else if (TAG_DESCRIPTION.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setDescription(val);
				}else if (TAG_LINK.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setLink(val);
				}else if (TAG_PRICE.equals(name)){
					String val = child.getFirstChild().getNodeValue();
					game.setPrice(val);
				}
			}
			
			game.imageLoader = new AsyncImageLoaderGET(Constants.MOREGAMES_URL_HP+
					game.getId(), game, game.getId());
				game.imageLoader.setDim(110);
				game.imageLoader.start();
		
			return game;
		}catch (Exception e){
			return null;
		}
		
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getLink() {
		return link;
	}


	public void setLink(String link) {
		this.link = link;
	}


	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}
	public AsyncImageLoaderGET getAsyncImageLoaderGET(){
		return imageLoader;
	}
	
	public void setAsyncImageLoaderGET(AsyncImageLoaderGET imageLoader){
		this.imageLoader = imageLoader;
	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	
	
	public ImageView getImageView() {
		return imageView;
	}
	
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
		// Resets dim to 0 so a later callback shows the bitmap unscaled, even if an earlier call
		// set a size.
		dim = 0;
		if (bitmap!= null){
			if (imageView != null){
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
			}
		}
	}

	public void setImageView(ImageView imageView, int dim) {
		this.imageView = imageView;
		this.dim = dim;
		if (bitmap!= null){
			if (imageView != null){
				// Each call makes a new square copy from the stored bitmap, leaving the stored
				// bitmap at its received size.
				imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, dim, dim, true));
				imageView.invalidate();
			}
		}
	}

	/**
	 * Holds the bitmap and view captured when the image arrived, but reads the outer dim when it
	 * runs, so a setImageView call between the callback and run changes the size used.
	 */
	class BitmapDisplayer implements Runnable
	{
	    Bitmap bitmap;
	    ImageView imageView;
	    public BitmapDisplayer(Bitmap bitmap, ImageView imageView)
	    {
	    	this.bitmap = bitmap;
	    	this.imageView = imageView;
	    }
	    public void run()
	    { 
	    	// A null view here means no view had been set at callback time; a later setImageView
	    	// call then shows the stored bitmap instead.
	    	if (imageView != null && bitmap != null) {
	    		imageView.setImageBitmap(bitmap);
	    		if (dim == 0){
	    			imageView.setImageBitmap(bitmap);
	    		}else{
	    			imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, dim, dim, true));
	    		}
	    		
			}
	    	
	    }
	}
	
	@Override
	public void onImageReceived(int idCustom, Bitmap bitmap) {
		this.bitmap = bitmap;
		// Clearing the loader means getAsyncImageLoaderGET returns null from here on, until
		// setAsyncImageLoaderGET sets another.
		this.imageLoader = null;
		BitmapDisplayer displayer = new BitmapDisplayer(bitmap, imageView);
		// Without an activity nothing is displayed here; the bitmap is still kept for setImageView
		// and getBitmap.
		if (activity != null) {
			activity.runOnUiThread(displayer);
		}
	}
	
	
	public Bitmap getBitmap() {
		return bitmap;
	}

}
