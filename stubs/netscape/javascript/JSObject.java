/*
 * Stand-in for the browser's LiveConnect (netscape.javascript.JSObject) and for the
 * SCORM 1.2 API of the LMS page that held the applet. It has only what ArdoraSimetrias
 * calls: getWindow(Applet) and eval(String), and eval carries out the two page calls the
 * applet writes, doLMSSetValue("name", value) and doLMSGetValue("name"), as the LMS would.
 * The learner's record is kept from one start to the next in lms.properties, in the
 * working folder.
 */
package netscape.javascript;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSObject {
  static final File rexistro=new File("lms.properties");
  static final Pattern chamada=Pattern.compile("(doLMSSetValue|doLMSGetValue)\\(\\s*\"([^\"]*)\"\\s*(?:,\\s*(?:\"([^\"]*)\"|([^)]*?)))?\\s*\\)");

    public static JSObject getWindow(Applet applet){
      return new JSObject();
    }

    public Object eval(String codigo){
      Matcher m=chamada.matcher(codigo.trim());
      if (!m.matches()) throw new IllegalArgumentException("Non é unha chamada ao LMS: "+codigo);
      Properties valores=new Properties();
      try {
        if (rexistro.exists()) {
          InputStream in=new FileInputStream(rexistro);
          try { valores.load(in); } finally { in.close(); }
        }
        if (m.group(1).equals("doLMSGetValue")) return valores.getProperty(m.group(2),"");
        String valor=m.group(3)!=null ? m.group(3) : m.group(4);
        if (!valor.equals(valores.getProperty(m.group(2)))) {
          valores.setProperty(m.group(2),valor);
          OutputStream out=new FileOutputStream(rexistro);
          try { valores.store(out,"Rexistro SCORM do alumno"); } finally { out.close(); }
        }
        return "true";
      }
      catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
}
