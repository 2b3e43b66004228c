/*
 * Stand-in for the web browser with its Java plug-in, that loaded the applet from an
 * <applet> tag. It does the host's part and no more: it creates ArdoraSimetrias, hands it
 * its AppletStub and AppletContext, puts it in a window that is shown before init(), calls
 * init() and start(), and stop() when the window closes. The pages that the applet opens
 * and the status lines it shows are printed.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class Navegador extends WindowAdapter implements AppletStub, AppletContext {
  final JFrame xanela=new JFrame("ArdoraSimetrias");
  final Applet applet;

    public static void main(String[] args){
      new Navegador(new ArdoraSimetrias()).abre();
    }

    public Navegador(Applet applet){
      this.applet=applet;
      applet.setStub(this);
      applet.setVisible(false);
      xanela.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      xanela.addWindowListener(this);
      xanela.getContentPane().add(applet);
    }

    public void abre(){
      xanela.pack();
      xanela.setVisible(true);
      applet.init();
      applet.start();
      applet.setVisible(true);
    }

    public void windowClosing(WindowEvent e){
      applet.stop();
    }

    public boolean isActive(){ return xanela.isDisplayable(); }
    public URL getDocumentBase(){ return getCodeBase(); }
    public URL getCodeBase(){
      try { return new URL(ArdoraSimetrias.class.getResource("parametros.cfg"),"."); }
      catch (MalformedURLException e) { throw new IllegalStateException(e); }
    }
    public String getParameter(String name){ return null; }
    public AppletContext getAppletContext(){ return this; }

    public void appletResize(int width, int height){
      xanela.getContentPane().setPreferredSize(new Dimension(width,height));
      xanela.pack();
    }

    public void showDocument(URL url){ showDocument(url,"_self"); }
    public void showDocument(URL url, String target){ System.out.println("Abre "+url+" en "+target); }
    public void showStatus(String status){ System.out.println(status); }

    public AudioClip getAudioClip(URL url){ return null; }
    public Image getImage(URL url){ return null; }
    public Applet getApplet(String name){ return null; }
    public Enumeration<Applet> getApplets(){ return Collections.enumeration(Collections.singleton(applet)); }
    public void setStream(String key, InputStream stream){ }
    public InputStream getStream(String key){ return null; }
    public Iterator<String> getStreamKeys(){ return Collections.<String>emptyIterator(); }
}
