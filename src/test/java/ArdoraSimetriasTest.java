import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ArdoraSimetriasTest {
  /**
   * Same relative path as JSObject's record, so both resolve to the same file in the working
   * folder.
   */
  static final File rexistro=new File("lms.properties");
  /**
   * Every Navegador opened by abre, so that pecha can stop each one; one test opens three.
   */
  List<Navegador> abertos=new ArrayList<Navegador>();
  File propio;

  @Before
  public void limpa() throws Exception {
    propio=new File(new File(ArdoraSimetriasTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),"parametros.cfg");
    // Starting with no record makes every doLMSGetValue return "" until the applet or the test
    // writes a value.
    rexistro.delete();
  }

  @After
  public void pecha() {
    for (Navegador n : abertos) {
      // stop() is called as the browser would on leaving the page, before the window goes.
      n.applet.stop();
      n.xanela.dispose();
    }
    propio.delete();
    rexistro.delete();
  }

  // The shipped activity with some lines changed, read as a teacher's parametros.cfg ahead on the class path.
  ArdoraSimetrias abre(String... cambios) throws Exception {
    File enviado=new File(new File(ArdoraSimetrias.class.getProtectionDomain().getCodeSource().getLocation().toURI()),"parametros.cfg");
    StringBuilder cfg=new StringBuilder();
    for (String linea : Files.readAllLines(enviado.toPath(),StandardCharsets.ISO_8859_1)) {
      // cambios holds pairs: the parameter name at an even index and its new value at the next
      // one.
      for (int i=0;i<cambios.length;i+=2) {
        // The first 26 characters hold the padded name and the value follows, ending in ';'. For
        // example, the pair "maxIntentos","1" leaves that prefix and appends "1;". Every line of
        // the shipped file must be at least 26 characters long, or substring throws.
        if (linea.substring(0,26).trim().equals(cambios[i])) linea=linea.substring(0,26)+cambios[i+1]+";";
      }
      cfg.append(linea).append('\n');
    }
    // ISO-8859-1 both ways keeps every byte as it was, and the file is written before the applet
    // exists, so init() reads it.
    Files.write(propio.toPath(),cfg.toString().getBytes(StandardCharsets.ISO_8859_1));
    ArdoraSimetrias xogo=new ArdoraSimetrias();
    Navegador navegador=new Navegador(xogo);
    abertos.add(navegador);
    navegador.abre();
    return xogo;
  }

  /**
   * invokeAndWait blocks until the action has run on the event thread; a checked exception from
   * the action comes back wrapped, so the test fails.
   */
  static <T> T enEDT(final Callable<T> accion) throws Exception {
    final AtomicReference<T> resultado=new AtomicReference<T>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try { resultado.set(accion.call()); } catch (Exception e) { throw new RuntimeException(e); }
      }
    });
    return resultado.get();
  }

  static void espera(Callable<Boolean> condicion) throws Exception {
    // Polls every 50 ms and fails the test once 15 seconds have passed without the condition
    // holding.
    long fin=System.currentTimeMillis()+15000;
    while (!enEDT(condicion)) {
      assertTrue("the game did not get there in time",System.currentTimeMillis()<fin);
      Thread.sleep(50);
    }
  }

  static void preme(final ArdoraSimetrias xogo, final int x, final int y) throws Exception {
    enEDT(new Callable<Object>() {
      public Object call() {
        // Only a press is sent, with no release or click, and dispatchEvent delivers it to the
        // applet's listeners before returning.
        xogo.dispatchEvent(new MouseEvent(xogo,MouseEvent.MOUSE_PRESSED,System.currentTimeMillis(),0,x,y,1,false));
        return null;
      }
    });
  }

  // Paints the solution as a pupil does: a colour of the palette, a shape, then the cell.
  static void pintaSolucion(ArdoraSimetrias xogo) throws Exception {
    // A shape's index here is its button's place in the row: C is pressed at x=312 and T4 at
    // 312+35*4=452.
    List<String> formas=Arrays.asList("C","T1","T2","T3","T4");
    for (int x=0;x<10;x++) {
      for (int y=0;y<10;y++) {
        int forma=formas.indexOf(xogo.SolFiguras[x][y]);
        // Cells with no shape in the solution are left unpainted.
        if (forma<0) continue;
        int cor=0;
        while (!(xogo.listaCores[cor].getRed()+"/"+xogo.listaCores[cor].getGreen()+"/"+xogo.listaCores[cor].getBlue()).equals(xogo.SolCores[x][y])) cor++;
        // Palette swatches are stacked upward every 25 px from y=240, so colour 2 is pressed at
        // y=190.
        preme(xogo,555,240-25*cor);
        preme(xogo,312+35*forma,282);
        // Board cells are 25 px square from x=275; adding 12 hits a cell's middle, so cell (3,5)
        // is pressed at (362,137).
        preme(xogo,275+25*x+12,25*y+12);
      }
    }
  }

  /**
   * Loads the file afresh on each call, so it sees the latest values stored by JSObject.eval.
   */
  static Properties lms() throws Exception {
    Properties valores=new Properties();
    FileInputStream in=new FileInputStream(rexistro);
    try { valores.load(in); } finally { in.close(); }
    return valores;
  }

  @Test
  public void theRightAnswerIsCongratulatedAndTheSummaryShown() throws Exception {
    final ArdoraSimetrias xogo=abre();
    pintaSolucion(xogo);
    // In these tests the press at (650,260) submits the board.
    preme(xogo,650,260);
    assertEquals(2,xogo.modoXogo);
    assertEquals(0,xogo.intentos);
    espera(new Callable<Boolean>() { public Boolean call() { return xogo.animator==null; } });
  }

  @Test
  public void aWrongAnswerCountsAnAttemptAndTooManyEndTheGame() throws Exception {
    final ArdoraSimetrias xogo=abre("PanelIntentosRematar","1","maxIntentos","1","CheckScorm","1");
    // Paints only cell (0,0) with whatever colour and shape are already selected, so the answer is
    // wrong.
    preme(xogo,275+12,12);
    preme(xogo,650,260);
    assertEquals(1,xogo.intentos);
    assertEquals(1,xogo.modoXogo);
    espera(new Callable<Boolean>() { public Boolean call() { return xogo.modoXogo==0; } });
    preme(xogo,650,260);
    assertEquals(2,xogo.intentos);
    // The second wrong answer exceeds maxIntentos, which is 1, and the game moves to mode 7 and
    // reports a failure with score 0.
    assertEquals(7,xogo.modoXogo);
    espera(new Callable<Boolean>() { public Boolean call() throws Exception { return "attempted".equals(lms().getProperty("cmi.core.lesson_location")); } });
    assertEquals("failed",lms().getProperty("cmi.core.lesson_status"));
    assertEquals(0,Double.parseDouble(lms().getProperty("cmi.core.score.raw")),0);
    espera(new Callable<Boolean>() { public Boolean call() { return xogo.modoXogo==19 && xogo.animator==null; } });
  }

  @Test
  public void theTimerRunningOutDoesWhatPanelOpcionTempoSays() throws Exception {
    final ArdoraSimetrias remata=abre("TempoInicial","5","PanelOpcionTempo","0");
    // With option 0 the timeout ends the game: mode 6, then mode 19 once the animation stops.
    espera(new Callable<Boolean>() { public Boolean call() { return remata.modoXogo==6; } });
    espera(new Callable<Boolean>() { public Boolean call() { return remata.modoXogo==19 && remata.animator==null; } });

    final ArdoraSimetrias volve=abre("TempoInicial","20","PanelOpcionTempo","1");
    espera(new Callable<Boolean>() { public Boolean call() { return volve.modoXogo==4; } });
    // With option 1 the game goes back to mode 0 with the timer refilled, so tempo is above 10
    // again.
    espera(new Callable<Boolean>() { public Boolean call() { return volve.modoXogo==0 && volve.tempo>10; } });

    final ArdoraSimetrias amosa=abre("TempoInicial","5","PanelOpcionTempo","2");
    espera(new Callable<Boolean>() { public Boolean call() { return amosa.modoXogo==9 && amosa.animator==null; } });
    // With option 2 the solution is copied into the Exer arrays, matching the first row of the
    // symmetry table.
    assertEquals("T4",amosa.ExerFiguras[8][2]);
    assertEquals("255/0/0",amosa.ExerCores[8][2]);
  }

  @Test
  public void theSolutionFollowsTipoSimetriaAndGrados() throws Exception {
    // The model has T1 red at (1,2) and T3 blue at (1,4).
    String[][] casos={
      {"0","0","8","2","T4","8","4","T2"},
      {"1","0","1","2","T1","1","4","T3"},
      {"2","0","7","1","T4","5","1","T2"},
      {"2","1","8","7","T3","8","5","T1"},
      {"2","2","2","8","T2","4","8","T4"}};
    // Columns are TipoSimetria, Grados, the red cell and its shape, then the blue cell and its
    // shape. Type 0 maps x to 9-x and swaps T1 with T4 and T3 with T2. Type 1 keeps cells and
    // shapes. Type 2 gives (1,2)→(7,1) for Grados 0, (8,7) for Grados 1 and (2,8) for Grados 2.
    for (String[] caso : casos) {
      ArdoraSimetrias xogo=abre("TipoSimetria",caso[0],"Grados",caso[1]);
      String nome="TipoSimetria "+caso[0]+" Grados "+caso[1];
      assertEquals(nome,caso[4],xogo.SolFiguras[Integer.parseInt(caso[2])][Integer.parseInt(caso[3])]);
      assertEquals(nome,"255/0/0",xogo.SolCores[Integer.parseInt(caso[2])][Integer.parseInt(caso[3])]);
      assertEquals(nome,caso[7],xogo.SolFiguras[Integer.parseInt(caso[5])][Integer.parseInt(caso[6])]);
      assertEquals(nome,"0/0/255",xogo.SolCores[Integer.parseInt(caso[5])][Integer.parseInt(caso[6])]);
    }
  }

  @Test
  public void lanzaURLOpensTheCodeBasePageInTheConfiguredTarget() throws Exception {
    ArdoraSimetrias xogo=abre();
    // The code base is "." resolved against parametros.cfg, so it ends in '/'.
    String base=xogo.getCodeBase().toString();
    PrintStream antes=System.out;
    ByteArrayOutputStream saida=new ByteArrayOutputStream();
    // Navegador.showDocument prints to System.out, which is captured here and restored in finally.
    System.setOut(new PrintStream(saida,true));
    try {
      // Targets 0, 1 and 2 become _blank, _self and _parent. Relative names are resolved against
      // the code base and absolute links are kept, while the empty name produces no line.
      xogo.lanzaURL("ben.html",0);
      xogo.lanzaURL("ben.html",1);
      xogo.lanzaURL("http://exemplo.invalid/mal.html",2);
      xogo.lanzaURL("https://exemplo.invalid/mal.html",2);
      xogo.lanzaURL("",0);
    } finally {
      System.setOut(antes);
    }
    assertEquals("Abre "+base+"ben.html en _blank\nAbre "+base+"ben.html en _self\nAbre http://exemplo.invalid/mal.html en _parent\nAbre https://exemplo.invalid/mal.html en _parent\n",
        saida.toString().replace(System.lineSeparator(),"\n"));
  }

  @Test
  public void aSolvedExerciseIsReportedCompletedWithItsScore() throws Exception {
    final ArdoraSimetrias xogo=abre("CheckScorm","1");
    // With CheckScorm set, the applet marks the lesson incomplete when it starts.
    espera(new Callable<Boolean>() { public Boolean call() throws Exception { return "incomplete".equals(lms().getProperty("cmi.core.lesson_status")); } });
    pintaSolucion(xogo);
    preme(xogo,650,260);
    espera(new Callable<Boolean>() { public Boolean call() throws Exception { return "completed".equals(lms().getProperty("cmi.core.lesson_status")); } });
    assertEquals("10.0",lms().getProperty("cmi.core.score.raw"));
  }

  @Test
  public void aCompletedRecordGoesStraightToTheEndWithItsScore() throws Exception {
    Properties valores=new Properties();
    valores.setProperty("cmi.core.lesson_status","completed");
    valores.setProperty("cmi.core.score.raw","7.5");
    FileOutputStream out=new FileOutputStream(rexistro);
    try { valores.store(out,null); } finally { out.close(); }
    // The record is stored before the applet starts so that init() reads it, and FacerSiFeita
    // makes a completed lesson open at mode 2 with its stored score.
    ArdoraSimetrias xogo=abre("CheckScorm","1","FacerSiFeita","1");
    assertEquals(2,xogo.modoXogo);
    assertEquals(7.5,xogo.puntuacionTotal,0);
    // After a short wait, the record must still hold the seeded values.
    Thread.sleep(300);
    assertEquals("completed",lms().getProperty("cmi.core.lesson_status"));
    assertEquals("7.5",lms().getProperty("cmi.core.score.raw"));
  }
}
