package com.melberen.incrediblecastle.resources;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.utility.media.AsyncImageLoaderGET;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Questa classe rappresenta una "notifica", ossia un'entità costituita da:
 * titolo, testo, icona, data e link.
 * Ogni News ha inoltre il proprio AsyncImageLoaderGET che si occupa di caricare
 * la immagine corrispondente; viene avviato alla costruzione in newInstance.
 * IMPORTANTE: Poichè l'immagine può arrivare prima che venga assegnata la ImageView,
 * la chiamata setImageView() potrebbe arrivare dopo il callback. Per questo
 * abbiamo una property "bitmap" interna, e quando setImageView viene chiamato
 * si controlla: Se c'è una bitmap, la si assegna direttamente,
 * altrimenti ce ne si cura nel callback.
 */
public class News implements AsyncImageLoaderGET.ImageCallback{
	private int id; 	
	private String titolo;
	private String testo;
	private String icona;
	private String data;
	private String link;
	
	private Activity activity;
	private volatile ImageView imageView;
	private volatile Bitmap bitmap;
	private AsyncImageLoaderGET imageLoader;//loader dedicato a questa News
	
	private int dim;
	
	//---------TAGs---------
	private static final String ATTR_ID = "id";
	
	private static final String TAG_LINK = "link";
	private static final String TAG_TITOLO = "titolo";
	private static final String TAG_TESTO = "testo";
	private static final String TAG_ICONA = "icona";
	private static final String TAG_DATA = "data";
	
		
	//Funzione statica per la costruzione di un oggetto Notifica a partire dal Node
	//Dopo averla costruita attiva l'AsyncImageLoaderGET che si occupa di caricare 
	//l'immagine. Il parametro customParam indica in questo
	//caso l'id della notifica
	public static News newInstance(Node n){
		// Any failure returns null. That covers a missing id attribute, a non-numeric id, and a
		// listed child element with no text, where getFirstChild is null.
		News news = null;
		try{
			news = new News();
			news.setId(Integer.parseInt(n.getAttributes().getNamedItem(ATTR_ID).getNodeValue()));
			NodeList nl = n.getChildNodes();
			Node child;
			// Unknown child elements are ignored; if a tag repeats, the last occurrence wins.
			for(int i=0; i<nl.getLength(); i++){
		        child = nl.item(i);
		        String nodeName = child.getNodeName();
		        if (TAG_LINK.equals(nodeName)){
		        	news.setLink(child.getFirstChild().getNodeValue());
		        }else 
		        	if (TAG_TITOLO.equals(nodeName)){
		        		news.setTitolo(child.getFirstChild().getNodeValue());
		        	}else
		        		if (TAG_TESTO.equals(nodeName)){
		        			news.setTesto(child.getFirstChild().getNodeValue());
		        		}else
		        			if (TAG_ICONA.equals(nodeName)){
		        				news.setIcona(child.getFirstChild().getNodeValue());
		        			}else
		        				if (TAG_DATA.equals(nodeName)){
		        					news.setData(child.getFirstChild().getNodeValue());
		        				}
			}
			// The load starts before any Activity or ImageView is attached. That is why the
			// received bitmap is kept in the field and applied later by setImageView.
			news.imageLoader = new AsyncImageLoaderGET(Constants.NEWS_URL+news.getId(), news, news.getId());//il customParameter è l'id della notifica
			// The loader is given 62; this is separate from the display size in this.dim.
			news.imageLoader.setDim(62);
			news.imageLoader.start();
		}catch (Exception e) {
			news = null;
		}
		return news;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitolo() {
		return titolo;
	}

	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}
	
	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public String getIcona() {
		return icona;
	}

	public void setIcona(String icona) {
		this.icona = icona;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public AsyncImageLoaderGET getAsyncImageLoaderGET() {
		return imageLoader;
	}

	public void setAsyncImageLoaderGET(AsyncImageLoaderGET imageLoader) {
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
		// A dim of 0 means the bitmap is shown unscaled, both here and in BitmapDisplayer.
		dim = 0;
		if (bitmap != null){
			imageView.setImageBitmap(bitmap);
			imageView.invalidate();
		}
	}
	
	public void setImageView(ImageView imageView, int dim) {
		this.imageView = imageView;
		this.dim = dim;
		if (bitmap != null){
			imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, dim, dim, true));
			imageView.invalidate();
		}
	}
	
	/**
	 * Called from the loader's thread. Without an activity nothing is drawn now, and the stored
	 * bitmap is applied on the next setImageView.
	 */
	public void onImageReceived(int customParam, Bitmap bm) {
		bitmap = bm;
		imageLoader = null;
		// Captures the ImageView current at callback time; a view assigned afterwards is handled
		// by setImageView instead.
		BitmapDisplayer bd = new BitmapDisplayer(bm, imageView);
		if (activity != null) activity.runOnUiThread(bd);
    }
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	class BitmapDisplayer implements Runnable
    {
    	Bitmap bitmap;
    	ImageView imageView;
    	
    	public BitmapDisplayer(Bitmap bitmap, ImageView imageView){ 
    		this.bitmap=bitmap; 
    		this.imageView=imageView;
    	}
        
        /**
         * Runs on the UI thread; dim is read from the enclosing News when this runs, not when it
         * was created.
         */
        public void run()
        {
            if(imageView != null && bitmap != null){
            	imageView.setImageBitmap(bitmap);
            	if (dim == 0)
            		imageView.setImageBitmap(bitmap);
            	else
            		imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, dim, dim, true));
            }
            
        }
    }
}
