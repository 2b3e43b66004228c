/*
 * Runs a grid puzzle applet: a 10x10 pattern of colored squares and right triangles is drawn on
 * the left board, and the player rebuilds its mirror, copy or rotation on the right board by
 * choosing a palette color and a shape, then pressing cells. init loads settings and the pattern
 * through cargaParametros, which also builds the palette and the answer grids SolFiguras and
 * SolCores. A thread from start repaints every delay milliseconds, and paintFrame draws whatever
 * the state field modoXogo selects, counting timer and message delays in frames. Mouse presses
 * edit ExerFiguras and ExerCores and call comprobaSolucion, which moves modoXogo to an error,
 * attempts-exhausted or success state. When ActScorm is set, status and score go to cmi.core
 * fields through the page's doLMSGetValue and doLMSSetValue JavaScript functions.
 */
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class ArdoraSimetrias extends JApplet
    implements Runnable {
/**
 * Set from CheckScorm; while true, init and paintFrame call the page through JSObject, and states
 * 2, 5, 6 and 7 clear it after their single status write.
 */
boolean ActScorm=false;
/**
 * Points added to puntuacionTotal on a correct check; quitaScorm is subtracted on each wrong check
 * in validate-button mode.
 */
double sumaScorm=0;
double quitaScorm=0;
/**
 * Sent as cmi.core.score.raw at the start of every frame while ActScorm holds and the value is
 * above -1.
 */
double puntuacionTotal=0;
/**
 * A FacerSiFeita value of '1' makes this false, and then an attempt stored as completed resumes in
 * the success state at its stored score instead of being reset to 0.
 */
boolean facerSiFeitaScorm=true;
/**
 * When false (config '1'), reaching success replaces the score with benPuntuaScorm before it is
 * written.
 */
boolean benPtosScorm=true;
double benPuntuaScorm=0;
/**
 * When false (config '1'), a stored failed attempt resumes in its end state with its stored score
 * instead of being reset.
 */
boolean facerSiErroScorm=true;
/**
 * When false (config '1'), each failure state sets the score to 0 before writing it.
 */
boolean malPtosScorm=true;
/**
 * Argument text spliced into the JavaScript calls; for example the value "cmi.core.score.raw", 0
 * produces doLMSSetValue("cmi.core.score.raw", 0).
 */
String fun;

String estado="";

/**
 * Applet size in pixels; static, and replaced by PantaX and PantaY before init sizes the applet
 * and the off-screen image.
 */
static int anchoPantalla=700, altoPantalla=350;

/**
 * Pages opened by lanzaURL after success, time-out, error and too many attempts; an empty string
 * opens nothing.
 */
String urlFelicitacion, urlTempo, urlErro, urlIntentos;
/**
 * Window target for each page above: 0 is _blank, 1 is _self, 2 is _parent.
 */
int destinoFelicitacion, destinoTempo, destinoErro, destinoIntentos;

/**
 * Milliseconds between frames, set to 100 in init; every countdown such as retardo and tempo
 * counts frames of this length.
 */
int delay;

int frame=0;
/**
 * Off-screen buffer; offGraphics is fetched and disposed on each update, and paintFrame receives
 * that same object as bufferGraphics.
 */
Image offImage;
Graphics offGraphics;
/**
 * The rendering thread; run loops only while this still refers to it, so setting it to null ends
 * the loop after the current frame.
 */
Thread animator;
int proba=0;
int latido=260;

String Etempo,Ecorrecto,EtempoKO,EintentosMen,Eintentos;

/**
 * tempo is the remaining timer in frames, restored from tempoInicial after a resumable time-out;
 * modoTempo picks what a time-out does, modoIntentos shows the attempts panel, rematarIntentos
 * turns on the attempt limit, and both font sizes are 10 plus twice a config digit.
 */
int rematarIntentos,tempo,tempoInicial,bonificacion,modoIntentos,tamaFonteAct,tamaFonteMen,modoTempo,ModoSolucion;
int maxIntentos;
boolean controloTempo;
String frase1,frase2,frase3,Eresumo;

/**
 * Color components read from the config; init combines them into the four Color fields after
 * loading.
 */
int fondoR,fondoG,fondoB,seleccionR,seleccionG,seleccionB,botonR,botonG,botonB,fonteR,fonteG,fonteB;
Color colorFondo,colorSeleccion,colorBoton,colorFonte;
String[][] Parrafos;

/**
 * Vertical position for the next panel in the right column; pintaTempo and pintaIntentos advance
 * it after drawing.
 */
int profundidade=0;
int parellas=0;
int PosY,PosX;
Math aleatorio;

int escollido=5000;
int agarraMan=0;
int agarrado=0;
int numBoton=0;
int esquerdaPosicionY=0;
int esquerdaAlto=0;
int dereitaPosicionY=0;
int dereitaAlto=0;
int encimaBoton=0;

int[][] Xogo;
String Merro1,Merro2,Merro3;
/**
 * modoXogo picks what paintFrame draws: 0 play, 1 error message, 2 success, 3 summary, 4 time-out
 * then resume, 5 time-out then solution, 6 time-out end, 7 attempts exhausted; 9 and 19 match no
 * branch. retardo counts the frames left for a message, and espera is 30 frames, about 3 s at the
 * 100 ms delay.
 */
int modoXogo=0,retardo=0,espera=30,intentos=0,indiceAnimacion=0,lineaAnimacion=0;
/**
 * Start time in ms, taken when the applet object is created; the success state replaces it with
 * the elapsed ms for the summary.
 */
double tempoInicio=System.currentTimeMillis();
boolean porResumo=false;

/**
 * Every grid is indexed [column][row], ten by ten; Figuras holds the pattern's shape codes "0",
 * "C", "T1" to "T4" and Cores their "r/g/b" colors, the Sol arrays the expected answer, the Exer
 * arrays the player's board.
 */
String[][] Cores;
String[][] Figuras;
String[][] ExerFiguras;
String[][] ExerCores;
String[][] SolCores;
String[][] SolFiguras;
/**
 * Distinct non-white colors from Cores, filled from index 0; unused slots stay white and are
 * neither drawn nor clickable.
 */
Color[] listaCores;
/**
 * seleccionFigura 0 to 5 picks square, T1, T2, T3, T4 or the eraser; seleccionCor indexes
 * listaCores.
 */
int seleccionFigura=0;
int seleccionCor=0;

/**
 * sistemaSolucion 0 checks on the validate button, 1 on every press; tipo 0 mirrors, 1 copies, 2
 * rotates according to xiro 0, 1 or 2.
 */
int sistemaSolucion=0;
int tipo=0;
int xiro=0;
/**
 * Left x of the right column holding the timer, the attempts panel and the 80-pixel validate
 * button.
 */
int marxeD=612;
/**
 * Hand cursor shown over clickable areas; c_punta is the default arrow restored at the start of
 * each mouse event.
 */
protected static final Cursor c_man = new Cursor(Cursor.HAND_CURSOR);
protected static final Cursor c_punta = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Sets up grids and listeners, then loads the config before sizing, because PantaX and PantaY
     * may change the applet size and the colors come from config components.
     */
    public void init(){
      System.gc();
      getContentPane().setLayout(null);

      // All six grids start as empty cells, figure "0" with color "255/255/255", so cells the
      // config leaves out compare equal across pattern, answer and player board.
      Cores=new String[10][10];
      Figuras=new String[10][10];
      SolCores=new String[10][10];
      SolFiguras=new String[10][10];
      ExerCores=new String[10][10];
      ExerFiguras=new String[10][10];
      // Every palette slot starts white; cargaParametros treats white as already present, so a
      // white cell color never takes a slot.
      listaCores=new Color[10];
      for (int i=0; i<10; i++) {
        for (int j=0; j<10; j++) {
          Cores[j][i]="255/255/255";
          Figuras[j][i]="0";
          SolCores[j][i]="255/255/255";
          SolFiguras[j][i]="0";
          ExerCores[j][i]="255/255/255";
          ExerFiguras[j][i]="0";
          listaCores[j]=Color.white;
        }
      }
      Parrafos=new String[2][8];
      Xogo=new int[2][8];
      for (int i=0;i<8;i++){
        Parrafos[0][i]="-";
        Parrafos[1][i]="-";
        Xogo[0][i]=9000;
        Xogo[1][i]=9000;
      }
      // Presses go to pulsaRato and moves to moveRato; both test fixed pixel regions of the layout
      // drawn by paintFrame.
      this.addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent e) {
            pulsaRato(e);
          }
        });
      this.addMouseMotionListener(new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
          moveRato(e);
        }
      });
    // Must come before resize and createImage: it may set the applet size, and it builds the
    // palette and answer grids that painting reads.
    cargaParametros();
    resize(anchoPantalla,altoPantalla);
    offImage = createImage(anchoPantalla,altoPantalla);
    colorFondo=new Color(fondoR,fondoG,fondoB);
    colorSeleccion=new Color(seleccionR,seleccionG,seleccionB);
    colorBoton=new Color(botonR,botonG,botonB);
    colorFonte=new Color(fonteR,fonteG,fonteB);
    delay=100;

    // Restores a session kept by the learning platform: the stored lesson status decides whether
    // the stored score resumes in an end state or the attempt restarts at score 0.
    if (ActScorm){
          JSObject win = JSObject.getWindow(this);
          fun="\"cmi.core.exit\", \"\"";
          win.eval("doLMSSetValue("+fun+")");
          // A completed attempt goes straight to the success state with its stored score only when
          // FacerSiFeita was '1'; otherwise the score is zeroed and play starts normally.
          if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("completed")){
            if (!facerSiFeitaScorm) {
              fun="\"cmi.core.score.raw\"";
              puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
              modoXogo=2;
            }
            else {
              puntuacionTotal=0;
              fun="\"cmi.core.score.raw\", 0";
              win.eval("doLMSSetValue("+fun+")");
            }
          }
          else if (win.eval("doLMSGetValue(\"cmi.core.lesson_status\")").toString().equals("failed")){
            // The time-out states write lesson_location "time", so this tells a time failure apart
            // from an attempts failure.
            if (win.eval("doLMSGetValue(\"cmi.core.lesson_location\")").toString().equals("time")){//Tempo
              if (!facerSiErroScorm) {
                fun="\"cmi.core.score.raw\"";
                puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
                modoXogo=6; //tempo
              }
              else {
                puntuacionTotal=0;
                fun="\"cmi.core.score.raw\", 0";
                win.eval("doLMSSetValue("+fun+")");
              }
            }
            else { //error normal
              if (!facerSiErroScorm) {
                fun="\"cmi.core.score.raw\"";
                puntuacionTotal=Double.parseDouble(win.eval("doLMSGetValue("+fun+")").toString());
                // intentos 999 is what the attempt count shows; state 7 ends with the attempts
                // message.
                intentos=999; //error
                retardo=0;
                modoXogo=7;
              }
              else {
                puntuacionTotal=0;
                fun="\"cmi.core.score.raw\", 0";
                win.eval("doLMSSetValue("+fun+")");
              }
            }
          }
          else {
            // Any other status starts a fresh attempt: location blanked, status incomplete, score
            // 0.
            fun="\"cmi.core.lesson_location\", \" \"";
            win.eval("doLMSSetValue(" + fun + ")");
            fun="\"cmi.core.lesson_status\", \"incomplete\"";
            win.eval("doLMSSetValue(" + fun + ")");
            puntuacionTotal=0;
            fun="\"cmi.core.score.raw\", 0";
            win.eval("doLMSSetValue(" + fun + ")");
          }
      }
  }

    /**
     * Reads parametros.cfg from the class path; each key is matched by its prefix and its value
     * always starts at index 26, mostly running up to but not including the last character. For
     * example a FondoR line with "200" at index 26 and one trailing character sets fondoR to 200.
     * After reading, Cores is turned into the palette and the answer grids are built for the
     * chosen symmetry.
     */
    public void cargaParametros() {
    int cont2=0,cont3=0,espazos=0;
    String engadir="";
      try {
          BufferedReader in=new BufferedReader(new InputStreamReader(ArdoraSimetrias.class.getResourceAsStream("parametros.cfg"))); // reads the file line by line
          String inputLine;
          while ((inputLine = in.readLine()) != null) {
            inputLine.trim();
            cont2=0;
            // Every matched line must reach index 26, or substring and charAt throw before the
            // value is read.
            if (inputLine.startsWith("URLFelicitacion ")) urlFelicitacion=inputLine.substring(26,inputLine.length()-1);
            if (inputLine.startsWith("URLTempo ")) urlTempo=inputLine.substring(26,inputLine.length()-1);
            if (inputLine.startsWith("URLErro ")) urlErro=inputLine.substring(26,inputLine.length()-1);
            if (inputLine.startsWith("URLIntentos ")) urlIntentos=inputLine.substring(26,inputLine.length()-1);
            // The window target is one digit at index 26; any digit other than 1 or 2 leaves 0,
            // which lanzaURL opens as _blank.
            if (inputLine.startsWith("ComboFelicitacion ")) {
              destinoFelicitacion=0;
              if (inputLine.charAt(26)=='1') destinoFelicitacion=1;
              if (inputLine.charAt(26)=='2') destinoFelicitacion=2;
            }
            if (inputLine.startsWith("ComboTempo ")) {
              destinoTempo=0;
              if (inputLine.charAt(26)=='1') destinoTempo=1;
              if (inputLine.charAt(26)=='2') destinoTempo=2;
            }
            if (inputLine.startsWith("ComboErro ")) {
              destinoErro=0;
              if (inputLine.charAt(26)=='1') destinoErro=1;
              if (inputLine.charAt(26)=='2') destinoErro=2;
            }
            if (inputLine.startsWith("ComboIntentos ")) {
              destinoIntentos=0;
              if (inputLine.charAt(26)=='1') destinoIntentos=1;
              if (inputLine.charAt(26)=='2') destinoIntentos=2;
            }
            if (inputLine.startsWith("CheckScorm ")) {
              ActScorm=false;
              if (inputLine.charAt(26)=='1') ActScorm=true;
            }
            // Inverted flag: '1' turns facerSiFeitaScorm off, and the same holds for FacerSiErro,
            // SCORMBen_ptos and SCORMMal_ptos below.
            if (inputLine.startsWith("FacerSiFeita ")) {
              facerSiFeitaScorm=true;
              if (inputLine.charAt(26)=='1') facerSiFeitaScorm=false;
            }
            if (inputLine.startsWith("SumaPun ")) sumaScorm=Double.parseDouble(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("QuitaPun ")) quitaScorm=Double.parseDouble(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("FacerSiErro ")) {
              facerSiErroScorm=true;
              if (inputLine.charAt(26)=='1') facerSiErroScorm=false;
            }
            if (inputLine.startsWith("SCORMBen_ptos ")) {
              benPtosScorm=true;
              if (inputLine.charAt(26)=='1') benPtosScorm=false;
            }
            if (inputLine.startsWith("SCORMB_puntuacion ")) {
              benPuntuaScorm=Double.parseDouble(inputLine.substring(26,inputLine.length()-1));
            }
            if (inputLine.startsWith("SCORMMal_ptos ")) {
              malPtosScorm=true;
              if (inputLine.charAt(26)=='1') malPtosScorm=false;
            }
            if (inputLine.startsWith("FondoR ")) fondoR=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("FondoG ")) fondoG=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("FondoB ")) fondoB=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("SeleccionR ")) seleccionR=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("SeleccionG ")) seleccionG=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("SeleccionB ")) seleccionB=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("BotonR ")) botonR=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("BotonG ")) botonG=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("BotonB ")) botonB=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("FonteR ")) fonteR=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("FonteG ")) fonteG=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("FonteB ")) fonteB=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            // One digit is a size step: digit 3 gives 10+2*3 = 16 points.
            if (inputLine.startsWith("tamaAct ")) tamaFonteAct=10+2*Integer.parseInt(inputLine.substring(26,27));
            if (inputLine.startsWith("tamaMensaxe ")) tamaFonteMen=10+2*Integer.parseInt(inputLine.substring(26,27));
            if (inputLine.startsWith("MensaxeFelicitacion ")) Ecorrecto=inputLine.substring(26,inputLine.length()-1);
            if (inputLine.startsWith("MensaxeTempo ")) EtempoKO=inputLine.substring(26,inputLine.length()-1);
            if (inputLine.startsWith("MensaxeIntentos ")) EintentosMen=inputLine.substring(26,inputLine.length()-1);
            if (inputLine.startsWith("MErro_1 ")) Merro1=inputLine.substring(26,inputLine.length()-1);
            // Etempo and Resumo keep the last character, unlike the text keys above.
            if (inputLine.startsWith("Etempo ")) Etempo=inputLine.substring(26,inputLine.length());
            if (inputLine.startsWith("Resumo ")) Eresumo=inputLine.substring(26,inputLine.length());
            // Two-state keys leave their field unchanged for any character other than the two
            // tested.
            if (inputLine.startsWith("PanelIntentosRematar ")) {
              if (inputLine.charAt(26)=='1') rematarIntentos=1;
              if (inputLine.charAt(26)=='0') rematarIntentos=0;
            }
            // tempoInicial keeps the configured value so the resumable time-out (modoTempo 1) can
            // restore tempo.
            if (inputLine.startsWith("TempoInicial ")) {
              tempo=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
              tempoInicial=tempo;
            }
            if (inputLine.startsWith("TempoBonificacion ")) bonificacion=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("PanelIntentos ")) {
              if (inputLine.charAt(26)=='1') modoIntentos=1;
              if (inputLine.charAt(26)=='0') modoIntentos=0;
            }
            if (inputLine.startsWith("PanelResumo ")) {
              if (inputLine.charAt(26)=='1') porResumo=true;
              if (inputLine.charAt(26)=='0') porResumo=false;
            }
            if (inputLine.startsWith("Eintentos ")) Eintentos=inputLine.substring(26,inputLine.length()-1);
            // Changes the static size that init's resize and createImage read after this method
            // returns.
            if (inputLine.startsWith("PantaX ")) anchoPantalla=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("PantaY ")) altoPantalla=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            if (inputLine.startsWith("PanelOpcionTempo ")) {
              if (inputLine.charAt(26)=='0') modoTempo=0;
              if (inputLine.charAt(26)=='1') modoTempo=1;
              if (inputLine.charAt(26)=='2') modoTempo=2;
            }
            if (inputLine.startsWith("Completa1Metodo ")) {
              if (inputLine.charAt(26)=='0') ModoSolucion=0;
              if (inputLine.charAt(26)=='1') ModoSolucion=1;
            }
            if (inputLine.startsWith("SimeSol ")) {
              if (inputLine.charAt(26)=='0') sistemaSolucion=0;
              if (inputLine.charAt(26)=='1') sistemaSolucion=1;
            }
            if (inputLine.startsWith("PanelTempo ")) {
              if (inputLine.charAt(26)=='1') controloTempo=true;
              if (inputLine.charAt(26)=='0') controloTempo=false;
            }
            if (inputLine.startsWith("maxIntentos ")) maxIntentos=Integer.parseInt(inputLine.substring(26,inputLine.length()-1));
            // TipoSimetria and Grados pick which block after the loop fills the answer grids.
            if (inputLine.startsWith("TipoSimetria ")) {
              if (inputLine.charAt(26)=='0') tipo=0;
              if (inputLine.charAt(26)=='1') tipo=1;
              if (inputLine.charAt(26)=='2') tipo=2;
            }
            if (inputLine.startsWith("Grados ")) {
              if (inputLine.charAt(26)=='0') xiro=0;
              if (inputLine.charAt(26)=='1') xiro=1;
              if (inputLine.charAt(26)=='2') xiro=2;
            }
            int a=0,b=0;
            char c=64;
            // The grid text is a run of cells, each ended by e, grouped into columns each ended by
            // d, the whole ended by c; b counts columns and espazos rows, so C e d T1 e d c
            // (markers written by their variable names) sets Figuras[0][0] to "C" and
            // Figuras[1][0] to "T1". More than ten columns or rows overrun the arrays.
            if (inputLine.startsWith("parrilla ")) {
              a=26;
              char d=125,e=35;
              b=0;
              espazos=0;
              while(inputLine.charAt(a)!=c){//Mientras no encontremos el final de la parrilla
                espazos=0; //Columnas de la parrilla
                while(inputLine.charAt(a)!=d){//Mientras no encontremos el final de la columna
                  engadir="";
                  while(inputLine.charAt(a)!=e){
                    engadir=engadir+inputLine.charAt(a);
                    a++;
                  }
                  Figuras[b][espazos]=engadir;
                  a++;
                  espazos++;
                }
                a++;
                b++;
              }
            }
            // Same layout as the grid key, filling Cores with "r/g/b" text, so both keys must list
            // cells in the same order for shapes and colors to line up.
            if (inputLine.startsWith("cores ")) {
              a=26;
              char d=125,e=35;
              b=0;
              espazos=0;
              while(inputLine.charAt(a)!=c){//Mientras no encontremos el final de los colores
                espazos=0; //Columnas de la parrilla
                while(inputLine.charAt(a)!=d){//Mientras no encontremos el final de la columna
                  engadir="";
                  while(inputLine.charAt(a)!=e){
                    engadir=engadir+inputLine.charAt(a);
                    a++;
                  }
                  Cores[b][espazos]=engadir;
                  a++;
                  espazos++;
                }
                a++;
                b++;
              }
            }
          }
          in.close();
        }
        catch (IOException ex) {
            System.out.print(ex+ "Erro en carga de parámetros");
        }
      // Builds the palette: each Cores entry, empty cells included, is split at its two '/'
      // separators, so "12/200/7" gives Color(12,200,7), and the color is added when no slot
      // already equals it.
      Color temp;
      int cont1=0,h2=0,o=0,p=0,cont4=0,cont5=0,cont6=0;
      char f='/';
      for (int j1=0;j1<10;j1++){
        for (int i1=0;i1<10;i1++){
          cont1=0;
          String v1="";
          String v2="";
          String v3="";
          while (Cores[i1][j1].charAt(cont1)!=f){
            v1=v1+Cores[i1][j1].charAt(cont1);
            cont1++;
          }
          cont1++;
          while (Cores[i1][j1].charAt(cont1)!=f){
            v2=v2+Cores[i1][j1].charAt(cont1);
            cont1++;
          }
          cont1++;
          while (cont1<Cores[i1][j1].length()){
            v3=v3+Cores[i1][j1].charAt(cont1);
            cont1++;
          }
          temp=new Color(Integer.parseInt(v1),Integer.parseInt(v2),Integer.parseInt(v3));
          cont6=0;
          for (int i=0;i<10;i++) {
            if (temp.equals(listaCores[i])) cont6=1;
          }
          // cont4 stops at 9, so once ten slots are filled each further new color replaces slot 9.
          if (cont6==0) {
            listaCores[cont4]=temp;
            if (cont4<9) cont4++;
          }
        }
      }

    // Mirror left to right: column c goes to 9-c on the same row and triangles swap sides, T1 with
    // T4 and T2 with T3; a T1 in column 2 becomes a T4 in column 7. Colors follow their cells.
    if (tipo==0){ //Simetría horizontal
     for (int intercambia=0;intercambia<10;intercambia++){
       for (int intercambia1=0;intercambia1<10;intercambia1++){
        if (Figuras[intercambia1][intercambia].equals("0")) SolFiguras[9-intercambia1][intercambia]="0";
        if (Figuras[intercambia1][intercambia].equals("C")) SolFiguras[9-intercambia1][intercambia]="C";
        if (Figuras[intercambia1][intercambia].equals("T1")) SolFiguras[9-intercambia1][intercambia]="T4";
        if (Figuras[intercambia1][intercambia].equals("T2")) SolFiguras[9-intercambia1][intercambia]="T3";
        if (Figuras[intercambia1][intercambia].equals("T3")) SolFiguras[9-intercambia1][intercambia]="T2";
        if (Figuras[intercambia1][intercambia].equals("T4")) SolFiguras[9-intercambia1][intercambia]="T1";
        SolCores[9-intercambia1][intercambia]=Cores[intercambia1][intercambia];
      }
     }
    }
    // The expected answer is the pattern itself, cell by cell.
    if (tipo==1){ //Simetría pares ordenados
     for (int intercambia=0;intercambia<10;intercambia++){
       for (int intercambia1=0;intercambia1<10;intercambia1++){
        SolFiguras[intercambia1][intercambia]=Figuras[intercambia1][intercambia];
        SolCores[intercambia1][intercambia]=Cores[intercambia1][intercambia];
      }
     }
    }
    if (tipo==2){ //Giros
     // Quarter turn clockwise on screen: cell (column c, row r) goes to column 9-r, row c, and
     // each triangle's corner turns with it (T1 to T4, T2 to T1, T3 to T2, T4 to T3); a T2 at
     // column 0, row 3 becomes a T1 at column 6, row 0.
     if (xiro==0){ //90 grados
      for (int intercambia=0;intercambia<10;intercambia++){
        for (int intercambia1=0;intercambia1<10;intercambia1++){
          if (Figuras[intercambia1][intercambia].equals("0")) SolFiguras[9-intercambia][intercambia1]="0";
          if (Figuras[intercambia1][intercambia].equals("C")) SolFiguras[9-intercambia][intercambia1]="C";
          if (Figuras[intercambia1][intercambia].equals("T1")) SolFiguras[9-intercambia][intercambia1]="T4";
          if (Figuras[intercambia1][intercambia].equals("T2")) SolFiguras[9-intercambia][intercambia1]="T1";
          if (Figuras[intercambia1][intercambia].equals("T3")) SolFiguras[9-intercambia][intercambia1]="T2";
          if (Figuras[intercambia1][intercambia].equals("T4")) SolFiguras[9-intercambia][intercambia1]="T3";
          SolCores[9-intercambia][intercambia1]=Cores[intercambia1][intercambia];
        }
      }
     }
     // Half turn: (c, r) goes to (9-c, 9-r), and each triangle becomes the one with the opposite
     // corner, T1 with T3 and T2 with T4.
     if (xiro==1){ //180 grados
      for (int intercambia=0;intercambia<10;intercambia++){
        for (int intercambia1=0;intercambia1<10;intercambia1++){
          if (Figuras[intercambia1][intercambia].equals("0")) SolFiguras[9-intercambia1][9-intercambia]="0";
          if (Figuras[intercambia1][intercambia].equals("C")) SolFiguras[9-intercambia1][9-intercambia]="C";
          if (Figuras[intercambia1][intercambia].equals("T1")) SolFiguras[9-intercambia1][9-intercambia]="T3";
          if (Figuras[intercambia1][intercambia].equals("T2")) SolFiguras[9-intercambia1][9-intercambia]="T4";
          if (Figuras[intercambia1][intercambia].equals("T3")) SolFiguras[9-intercambia1][9-intercambia]="T1";
          if (Figuras[intercambia1][intercambia].equals("T4")) SolFiguras[9-intercambia1][9-intercambia]="T2";
          SolCores[9-intercambia1][9-intercambia]=Cores[intercambia1][intercambia];
        }
      }
     }
     // Quarter turn anticlockwise on screen: (c, r) goes to (r, 9-c), so the top-left cell lands
     // bottom-left; T1 becomes T2, T2 T3, T3 T4 and T4 T1.
     if (xiro==2){ //270 grados
      for (int intercambia=0;intercambia<10;intercambia++){
        for (int intercambia1=0;intercambia1<10;intercambia1++){
          if (Figuras[intercambia1][intercambia].equals("0")) SolFiguras[intercambia][9-intercambia1]="0";
          if (Figuras[intercambia1][intercambia].equals("C")) SolFiguras[intercambia][9-intercambia1]="C";
          if (Figuras[intercambia1][intercambia].equals("T1")) SolFiguras[intercambia][9-intercambia1]="T2";
          if (Figuras[intercambia1][intercambia].equals("T2")) SolFiguras[intercambia][9-intercambia1]="T3";
          if (Figuras[intercambia1][intercambia].equals("T3")) SolFiguras[intercambia][9-intercambia1]="T4";
          if (Figuras[intercambia1][intercambia].equals("T4")) SolFiguras[intercambia][9-intercambia1]="T1";
          SolCores[intercambia][9-intercambia1]=Cores[intercambia1][intercambia];
        }
      }
     }
    }

    // In press mode comprobaSolucion has no wrong-answer path, so the attempts panel and attempt
    // limit are switched off.
    if (sistemaSolucion==1){
      modoIntentos=0;
      rematarIntentos=0;
    }

    }

    /**
     * Clearing animator makes run leave its loop at its next check; the thread is not interrupted.
     */
    public void stop(){
      animator=null;
    }

    /**
     * Each start makes a new rendering thread; one from an earlier start exits once animator no
     * longer refers to it.
     */
    public void start(){
      animator = new Thread(this,"Ardora");
      animator.start();
    }

    /**
     * Fixed-rate loop: the next wake time advances by delay from the previous target, not from
     * when sleep returned, so drawing time adds no drift; Math.max avoids a negative argument,
     * which Thread.sleep rejects.
     */
    public void run(){
      Thread meuThread = Thread.currentThread();
      long tiempo = System.currentTimeMillis();
      while(meuThread == animator){
        repaint();
        try{
          tiempo += delay;
          Thread.sleep(Math.max(0,tiempo-System.currentTimeMillis()));
        }catch(InterruptedException e){
         break;
        }
        frame++;
      }
    }

    /**
     * Clears the buffer with the background color, lets paintFrame draw the current state, then
     * copies it to the screen in one drawImage, so the screen receives only complete frames.
     */
    public void update(Graphics g){
        offGraphics=offImage.getGraphics();
        offGraphics.setColor(colorFondo);
        offGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
        paintFrame(offGraphics);
        g.drawImage(offImage,0,0,null);
        offGraphics.dispose();
    }

    /**
     * Routing paint through update keeps system repaints double-buffered too.
     */
    public void paint(Graphics g){
        update(g);
    }

  /**
   * Draws the validate button at marxeD; while numBoton is 5, set by moveRato when the pointer is
   * over it, the button is drawn flat in place, otherwise raised 2 pixels up and left over a
   * light-gray shadow. The '?' is drawn twice with an offset for a shadow.
   */
  public void pintaValidar(Graphics g){
    g.setFont(new Font("Arial",Font.PLAIN,84));
    if (numBoton==5){
      g.setColor(colorBoton);
      g.fillRect(marxeD,219,80,80);
      g.setColor(colorFonte);
      g.drawRect(marxeD,219,80,80);
      g.drawRect(marxeD+5,224,70,70);
      g.setColor(Color.LIGHT_GRAY);
      g.drawString("?",634,294);
      g.setColor(colorFonte);
      g.drawString("?",632,292);
    }
      else {
      g.setColor(Color.LIGHT_GRAY);
      g.fillRect(marxeD,219,80,80);
      g.setColor(colorBoton);
      g.fillRect(marxeD-2,217,80,80);
      g.setColor(colorFonte);
      g.drawRect(marxeD-2,217,80,80);
      g.drawRect(marxeD+3,222,70,70);
      g.setColor(Color.white);
      g.drawString("?",632,292);
      g.setColor(colorSeleccion);
      g.drawString("?",630,290);
      }
  }

  /**
   * Draws the pattern on the left board in 25-pixel cells, with column salta1 as x and row salta
   * as y; empty cells ("0") are skipped so the white board shows through.
   */
  public void pintaMostra(Graphics g){
    int[] arriba={0,0,0};
    int[] abaixo={0,0,0};
    // escollido here is a local int compared as a char; 47 is '/', the separator in the "r/g/b"
    // color text.
    int alto=0,ancho=0,x=0,y=0,a=0,escollido=47;
    g.drawPolygon(arriba,abaixo,3);
    for (int salta=0;salta<10;salta++){
      for (int salta1=0;salta1<10;salta1++){
        if (!Figuras[salta1][salta].equals("0")){
          String engadir=Cores[salta1][salta];
          int b=0;
          String c1="";
          String c2="";
          String c3="";
          // Splits the color text at its two separators; "0/128/255" yields c1, c2 and c3 of "0",
          // "128" and "255".
          while (engadir.charAt(b)!=escollido){
            c1=c1+engadir.charAt(b);
            b++;
          }
          b++;
          while (engadir.charAt(b)!=escollido){
            c2=c2+engadir.charAt(b);
            b++;
          }
          b++;
          while (b<engadir.length()){
            c3=c3+engadir.charAt(b);
            b++;
          }
          Color temp=new Color(Integer.parseInt(c1),Integer.parseInt(c2),Integer.parseInt(c3));
          if (Figuras[salta1][salta].equals("C")) {
            g.setColor(temp);
            g.fillRect(salta1*25,salta*25,25,25);
          }
          // T1 has its right angle at the bottom-right corner, T2 top-right, T3 top-left and T4
          // bottom-left; the mirror and rotation tables in cargaParametros rely on these corners.
          if (Figuras[salta1][salta].equals("T1")) {
            g.setColor(temp);
            arriba[0]=salta1*25+25;
            arriba[1]=salta1*25+25;
            arriba[2]=salta1*25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25+25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
          if (Figuras[salta1][salta].equals("T2")) {
            g.setColor(temp);
            arriba[0]=salta1*25;
            arriba[1]=salta1*25+25;
            arriba[2]=salta1*25+25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
          if (Figuras[salta1][salta].equals("T3")) {
            g.setColor(temp);
            arriba[0]=salta1*25;
            arriba[1]=salta1*25+25;
            arriba[2]=salta1*25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
          if (Figuras[salta1][salta].equals("T4")) {
            g.setColor(temp);
            arriba[0]=salta1*25;
            arriba[1]=salta1*25;
            arriba[2]=salta1*25+25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25+25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
        }
      }
    }
  }
  /**
   * Same drawing as pintaMostra for the player board ExerFiguras and ExerCores, shifted 275 pixels
   * right onto the right board.
   */
  public void pintaExercicio(Graphics g){
    int[] arriba={0,0,0};
    int[] abaixo={0,0,0};
    int alto=0,ancho=0,x=0,y=0,a=0,escollido=47;
    for (int salta=0;salta<10;salta++){
      for (int salta1=0;salta1<10;salta1++){
        if (!ExerFiguras[salta1][salta].equals("0")){
          String engadir=ExerCores[salta1][salta];
          int b=0;
          String c1="";
          String c2="";
          String c3="";
          while (engadir.charAt(b)!=escollido){
            c1=c1+engadir.charAt(b);
            b++;
          }
          b++;
          while (engadir.charAt(b)!=escollido){
            c2=c2+engadir.charAt(b);
            b++;
          }
          b++;
          while (b<engadir.length()){
            c3=c3+engadir.charAt(b);
            b++;
          }
          Color temp=new Color(Integer.parseInt(c1),Integer.parseInt(c2),Integer.parseInt(c3));
          if (ExerFiguras[salta1][salta].equals("C")) {
            g.setColor(temp);
            g.fillRect(275+salta1*25,salta*25,25,25);
          }
          if (ExerFiguras[salta1][salta].equals("T1")) {
            g.setColor(temp);
            arriba[0]=275+salta1*25+25;
            arriba[1]=275+salta1*25+25;
            arriba[2]=275+salta1*25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25+25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
          if (ExerFiguras[salta1][salta].equals("T2")) {
            g.setColor(temp);
            arriba[0]=275+salta1*25;
            arriba[1]=275+salta1*25+25;
            arriba[2]=275+salta1*25+25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
          if (ExerFiguras[salta1][salta].equals("T3")) {
            g.setColor(temp);
            arriba[0]=275+salta1*25;
            arriba[1]=275+salta1*25+25;
            arriba[2]=275+salta1*25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
          if (ExerFiguras[salta1][salta].equals("T4")) {
            g.setColor(temp);
            arriba[0]=275+salta1*25;
            arriba[1]=275+salta1*25;
            arriba[2]=275+salta1*25+25;
            abaixo[0]=salta*25;
            abaixo[1]=salta*25+25;
            abaixo[2]=salta*25+25;
            g.fillPolygon(arriba,abaixo,3);
          }
        }
      }
    }
  }
    /**
     * Draws msg in a framed box whose top is at altoPantalla/2-50. A message narrower than
     * anchoPantalla-50 gets a single-line centered box; a longer one is word-wrapped at spaces
     * (encheUlt, 32) into lines no wider than anchoPantalla-70.
     */
    public void pintaMensaxe(Graphics g, String msg,Color color){
      g.setFont(new Font("Arial",Font.PLAIN,tamaFonteMen));
      int alto=0, ancho=0, x=0, y=0, maxAncho=1000,startX=0, colEnd=0, encheUlt=32;
      int espazoMensaxe=anchoPantalla-50,posIniX=0,startYTemp=altoPantalla/2-50,largTemp=0,largPrefe=0,posY=0;
        String cadeLinea="";
        String temp="";
        startYTemp=altoPantalla/2-50;
        startX=0;
        largTemp=0;
        largPrefe=0;
        // With anchoPantalla 700 and a 300-pixel text, iniX = 350-150-10 = 190, the outer box is
        // 320 wide and tamaFonteMen+20 high, and the inner box sits 5 pixels inside it.
        if (g.getFontMetrics().stringWidth(msg)<espazoMensaxe) {
          g.setColor(color);
          int iniX=anchoPantalla/2-g.getFontMetrics().stringWidth(msg)/2-10;
          g.fillRect(iniX,altoPantalla/2-50,g.getFontMetrics().stringWidth(msg)+20,tamaFonteMen+20);
          g.setColor(colorFonte);
          g.drawRect(iniX,altoPantalla/2-50,g.getFontMetrics().stringWidth(msg)+20,tamaFonteMen+20);
          g.setColor(colorFondo);
          g.fillRect(iniX+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(msg)+10,tamaFonteMen+10);
          g.setColor(colorFonte);
          g.drawRect(iniX+5,altoPantalla/2-50+5,g.getFontMetrics().stringWidth(msg)+10,tamaFonteMen+10);
          g.drawString(msg,iniX+13,altoPantalla/2-50+tamaFonteMen+10);
        }
      else {
        int a=0;
        g.setColor(colorFonte);
        // Measure pass: words are appended to cadeLinea while they fit; it is not reset on
        // overflow, so maxAncho becomes the leftmost centered start and largTemp the widest
        // measured line plus 20, fixing the box's left edge and width.
        while (a<msg.length()){
          temp="";
          while (a<msg.length() && msg.charAt(a)!=encheUlt){
            temp=temp+msg.charAt(a);
            a++;
          }
          if (g.getFontMetrics().stringWidth(cadeLinea)+ g.getFontMetrics().stringWidth(" ")+ g.getFontMetrics().stringWidth(temp)>(espazoMensaxe-20)){
            if (anchoPantalla/2-g.getFontMetrics().stringWidth(cadeLinea)/2-10<maxAncho) maxAncho=anchoPantalla/2-g.getFontMetrics().stringWidth(cadeLinea)/2-10;
            if (g.getFontMetrics().stringWidth(cadeLinea)+20>largTemp) largTemp=g.getFontMetrics().stringWidth(cadeLinea)+20;
          } else {cadeLinea=cadeLinea+" "+temp;}
          a++;
        }
        cadeLinea="";
        a=0;
        g.setColor(colorFonte);
        // Draw pass: on overflow the current line is drawn one line lower at x maxAncho+10 and the
        // overflowing word starts the next line; the last line is drawn after the loop.
        while (a<msg.length()){
          temp="";
          while (a<msg.length() && msg.charAt(a)!=encheUlt){
            temp=temp+msg.charAt(a);
            a++;
          }
          if (g.getFontMetrics().stringWidth(cadeLinea)+ g.getFontMetrics().stringWidth(" ")+ g.getFontMetrics().stringWidth(temp)>(espazoMensaxe-20)){
            startYTemp=startYTemp+tamaFonteMen+10;
            g.setColor(colorFondo);
            g.setColor(colorFonte);
            g.drawString(cadeLinea,maxAncho+10,startYTemp);
            cadeLinea=temp;
          } else {cadeLinea=cadeLinea+" "+temp;}
          a++;
        }
        startYTemp=startYTemp+tamaFonteMen+10;
        g.drawString(cadeLinea,maxAncho+10,startYTemp);
        startYTemp=startYTemp+10;
        // The box height is known only after the first layout, so the box area is filled with the
        // background over that text here, and the measure and draw passes then repeat on top of
        // it.
        g.setColor(colorFondo);
        g.fillRect(maxAncho,altoPantalla/2-50,largTemp,startYTemp-(altoPantalla/2-50));

         maxAncho=1000;
         encheUlt=32;
         largTemp=0;
         largPrefe=0;
         startYTemp=altoPantalla/2-50;
          cadeLinea="";
          temp="";
          a=0;
          g.setColor(colorFonte);
          while (a<msg.length()){
            temp="";
            while (a<msg.length() && msg.charAt(a)!=encheUlt){
              temp=temp+msg.charAt(a);
              a++;
            }
            if (g.getFontMetrics().stringWidth(cadeLinea)+ g.getFontMetrics().stringWidth(" ")+ g.getFontMetrics().stringWidth(temp)>(espazoMensaxe-20)){
              if (anchoPantalla/2-g.getFontMetrics().stringWidth(cadeLinea)/2-10<maxAncho) maxAncho=anchoPantalla/2-g.getFontMetrics().stringWidth(cadeLinea)/2-10;
              if (g.getFontMetrics().stringWidth(cadeLinea)+20>largTemp) largTemp=g.getFontMetrics().stringWidth(cadeLinea)+20;
            } else {cadeLinea=cadeLinea+" "+temp;}
            a++;
          }
          cadeLinea="";
          a=0;
          g.setColor(colorFonte);
          while (a<msg.length()){
            temp="";
            while (a<msg.length() && msg.charAt(a)!=encheUlt){
              temp=temp+msg.charAt(a);
              a++;
            }
            if (g.getFontMetrics().stringWidth(cadeLinea)+ g.getFontMetrics().stringWidth(" ")+ g.getFontMetrics().stringWidth(temp)>(espazoMensaxe-20)){
              startYTemp=startYTemp+tamaFonteMen+10;
              g.setColor(colorFondo);
              g.setColor(colorFonte);
              g.drawString(cadeLinea,maxAncho+10,startYTemp);
              cadeLinea=temp;
            } else {cadeLinea=cadeLinea+" "+temp;}
            a++;
          }
          startYTemp=startYTemp+tamaFonteMen+10;
          g.drawString(cadeLinea,maxAncho+10,startYTemp);
          startYTemp=startYTemp+10;
          alto=startYTemp-5;
          // Frame: a light-gray shadow offset 2 pixels on the bottom and right, a 5-pixel border
          // in color, then two outlines in colorFonte.
          g.setColor(Color.LIGHT_GRAY);
          g.fillRect(maxAncho+2,alto+2,largTemp,5);
          g.fillRect(maxAncho+largTemp-5+2,altoPantalla/2-50+2,5,startYTemp-(altoPantalla/2-50));
          g.setColor(color);
          g.fillRect(maxAncho,altoPantalla/2-50,largTemp,5);
          g.fillRect(maxAncho,altoPantalla/2-50,5,startYTemp-(altoPantalla/2-50));
          g.fillRect(maxAncho,alto,largTemp,5);
          g.fillRect(maxAncho+largTemp-5,altoPantalla/2-50,5,startYTemp-(altoPantalla/2-50));
          g.setColor(colorFonte);
          g.drawRect(maxAncho,altoPantalla/2-50,largTemp,startYTemp-(altoPantalla/2-50));
          g.drawRect(maxAncho+5,altoPantalla/2-50+5,largTemp-10,startYTemp-(altoPantalla/2-50)-10);
      }
  }

    public void lanzaURL(String urlDestino, int xanela) {
      URL url = null;
      AppletContext contido = getAppletContext();
      if (urlDestino.length()>0){
      try{
      if (!urlDestino.startsWith("http://") && !urlDestino.startsWith("https://"))
      url = new URL(getCodeBase()+urlDestino);
      else url = new URL(urlDestino);
      }catch(MalformedURLException e){showStatus("URL error: "+urlDestino);}
      if(url != null){
            if (xanela==0) contido.showDocument(url, "_blank");
            if (xanela==1) contido.showDocument(url, "_self");
            if (xanela==2) contido.showDocument(url, "_parent");
          }
      }
    }
    /**
     * Full-screen summary with title, attempt count and tempoInicio/1000 as seconds; the success
     * state turns tempoInicio into elapsed ms just before calling it, so 45300 shows as 45.3 seg.
     */
    public void pintaResumen(Graphics bufferGraphics){
      bufferGraphics.setColor(colorFondo);
      bufferGraphics.fillRect(0,0,anchoPantalla,altoPantalla);
      Font f1 = new Font("Arial", Font.PLAIN, 24);
      Font f2 = new Font("Arial", Font.PLAIN, 16);
      bufferGraphics.setColor(colorFonte);
      bufferGraphics.setFont(f1);
      bufferGraphics.setColor(colorSeleccion);
      bufferGraphics.drawString(Eresumo,20,30);
      bufferGraphics.setFont(f2);
      bufferGraphics.setColor(colorFonte);
      bufferGraphics.drawString(Eintentos+": "+String.valueOf(intentos),20,50);
      bufferGraphics.drawString(Etempo+" "+String.valueOf(tempoInicio/1000)+" seg.",20,70);
    }
    /**
     * Redraws both boards with their lines, the pattern on the left and ExerFiguras on the right;
     * state 5 copies the answer into the player grid first, so the right board shows the expected
     * solution. For rotations black lines cross each board's center.
     */
    public void pintaSolucion(Graphics g){
        g.setColor(colorFondo);
        g.fillRect(0,0,anchoPantalla,altoPantalla);
        g.setColor(Color.white);
        g.fillRect(0,0,250,250);
        g.fillRect(275,0,250,250);
        g.setColor(Color.LIGHT_GRAY);
        int a=0;
        while(a<11){
        g.drawLine(a*(25),0,a*(25),250);
        g.drawLine(0,a*(25),250,a*(25));
        g.drawLine(275+a*(25),0,275+a*(25),250);
        g.drawLine(275,a*(25),525,a*(25));
        a++;
      }
      pintaMostra(g);
      pintaExercicio(g);
      if (tipo==2) {
        g.setColor(Color.black);
        g.drawLine(125,0,125,250);
        g.drawLine(0,125,250,125);
        g.drawLine(400,0,400,250);
        g.drawLine(275,125,525,125);
      }
    }
    /**
     * Draws one frame for the current modoXogo and advances its counters; run calls it once per
     * tick through repaint, so each retardo or tempo step lasts delay milliseconds. With ActScorm
     * set, the score is written before drawing.
     */
    public void paintFrame(Graphics bufferGraphics){
        Polygon poly = new Polygon();
        Polygon poly1 = new Polygon();
        Polygon poly2 = new Polygon();
        Polygon poly3 = new Polygon();
        if (ActScorm){
            JSObject win = JSObject.getWindow(this);
            if (puntuacionTotal>-1){
              fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
              win.eval("doLMSSetValue("+fun+")");
            }
          }
        // Play state: side panels first, then the boards, the shape bar, the palette, the preview,
        // the player board and, in button mode, the validate button.
        if (modoXogo==0) {
          if (modoIntentos==1) pintaIntentos(bufferGraphics);
          if (controloTempo) {
            pintaTempo(bufferGraphics);
            // The timer is drawn, then drops by one per frame; at 0 modoTempo picks the outcome: 0
            // ends with the time message (state 6), 1 shows it and resumes with a full timer
            // (state 4), 2 shows it then the solution (state 5, with twice espera).
            tempo--;
            if (tempo==0) {
              if (modoTempo==0) {
                retardo=espera;
                modoXogo=6;
              }
              if (modoTempo==1) {
                retardo=espera;
                modoXogo=4;
              }
              if (modoTempo==2) {
                retardo=espera*2;
                modoXogo=5;
              }
            }
          }
          // Two 250-pixel boards, left at x 0 and right at x 275, with 11 lines each way making
          // ten cells of 25.
          bufferGraphics.setColor(Color.white);
          bufferGraphics.fillRect(0,0,250,250);
          bufferGraphics.fillRect(275,0,250,250);
          bufferGraphics.setColor(Color.LIGHT_GRAY);
          int a=0;
          while(a<11){
          bufferGraphics.drawLine(a*(25),0,a*(25),250);
          bufferGraphics.drawLine(0,a*(25),250,a*(25));
          bufferGraphics.drawLine(275+a*(25),0,275+a*(25),250);
          bufferGraphics.drawLine(275,a*(25),525,a*(25));
          a++;
        }
        // Shape bar: square and four triangles at x 300, 335, 370, 405 and 440, matching
        // seleccionFigura 0 to 4 in pulsaRato, and the eraser cross at 475 for 5.
        bufferGraphics.setColor(colorBoton);
        bufferGraphics.fill3DRect(275,265,250,34,true);
        bufferGraphics.setColor(Color.white);
        bufferGraphics.fillRect(300,270,25,25);
        poly.addPoint(360,270);poly.addPoint(360,295);poly.addPoint(335,295);
        bufferGraphics.fillPolygon(poly);
        poly1.addPoint(370,270);poly1.addPoint(395,270);poly1.addPoint(395,295);
        bufferGraphics.fillPolygon(poly1);
        poly2.addPoint(405,270);poly2.addPoint(430,270);poly2.addPoint(405,295);
        bufferGraphics.fillPolygon(poly2);
        poly3.addPoint(440,270);poly3.addPoint(440,295);poly3.addPoint(465,295);
        bufferGraphics.fillPolygon(poly3);
        bufferGraphics.setColor(Color.black);
        bufferGraphics.drawRect(300,270,25,25);
        bufferGraphics.drawPolygon(poly);
        bufferGraphics.drawPolygon(poly1);
        bufferGraphics.drawPolygon(poly2);
        bufferGraphics.drawPolygon(poly3);
        bufferGraphics.drawLine(475,270,475+25,270+25);
        bufferGraphics.drawLine(475+25,270,475,270+25);
        bufferGraphics.setColor(Color.white);
        bufferGraphics.drawLine(476,270,476+25,270+25);
        bufferGraphics.drawLine(476+25,270,476,270+25);
        pintaMostra(bufferGraphics);
        // Swatches go upward from y 230 in steps of 25 for each non-white slot; non-white slots
        // are contiguous from index 0, so slot i sits at 230-25i, the band that moveRato and
        // pulsaRato test.
        int x1=530,y1=230;
        for (int cont=0;cont<10;cont++) {
          if (!listaCores[cont].equals(Color.white)) {
            bufferGraphics.setColor(listaCores[cont]);
            bufferGraphics.fillRect(x1,y1,50,20);
            bufferGraphics.setColor(Color.black);
            bufferGraphics.drawRect(x1,y1,50,20);
            y1=y1-25;
          }
        }
        // Preview box at x 543: each polygon is shifted to start there, e.g. poly from 335 by 208
        // and poly1 from 370 by 173.
        if (seleccionFigura==0) {
          bufferGraphics.setColor(listaCores[seleccionCor]);
          bufferGraphics.fillRect(543,270,25,25);
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawRect(543,270,25,25);
        }
        if (seleccionFigura==1) {
          bufferGraphics.setColor(listaCores[seleccionCor]);
          poly.translate(208,0);
          bufferGraphics.fillPolygon(poly);
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawPolygon(poly);
        }
        if (seleccionFigura==2) {
          bufferGraphics.setColor(listaCores[seleccionCor]);
          poly1.translate(173,0);
          bufferGraphics.fillPolygon(poly1);
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawPolygon(poly1);
        }
        if (seleccionFigura==3) {
          bufferGraphics.setColor(listaCores[seleccionCor]);
          poly2.translate(138,0);
          bufferGraphics.fillPolygon(poly2);
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawPolygon(poly2);
        }
        if (seleccionFigura==4) {
          bufferGraphics.setColor(listaCores[seleccionCor]);
          poly3.translate(103,0);
          bufferGraphics.fillPolygon(poly3);
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawPolygon(poly3);
        }
        //borrar
        if (seleccionFigura==5) {
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawLine(543,270,543+25,270+25);
          bufferGraphics.drawLine(543+25,270,543,270+25);
          bufferGraphics.setColor(Color.white);
          bufferGraphics.drawLine(543+1,270,543+25+1,270+25);
          bufferGraphics.drawLine(543+25+1,270,543+1,270+25);
        }
        bufferGraphics.setColor(Color.black);
        bufferGraphics.drawRect(530,265,50,34);
        pintaExercicio(bufferGraphics);
        // Only button mode shows the validate button; in press mode every press already checks.
        if (sistemaSolucion==0) pintaValidar(bufferGraphics);
        if (tipo==2) {
          bufferGraphics.setColor(Color.black);
          bufferGraphics.drawLine(125,0,125,250);
          bufferGraphics.drawLine(0,125,250,125);
          bufferGraphics.drawLine(400,0,400,250);
          bufferGraphics.drawLine(275,125,525,125);
        }
      }
        else if (modoXogo==1) {
          // Error message for espera frames, then the error page and back to play; an empty
          // message goes straight there.
          if (Merro1.length()>0){
            pintaMensaxe(bufferGraphics,Merro1,colorSeleccion);
            retardo--;
          } else retardo=0;
          if (retardo==0) {
            lanzaURL(urlErro,destinoErro);
            modoXogo=0;
          }
        }
        else if (modoXogo==2) {
          // Success writes completed status and the final score once, clearing ActScorm so the
          // per-frame score write at the top stops too.
          if (ActScorm){
            JSObject win = JSObject.getWindow(this);
            if (!benPtosScorm) puntuacionTotal=benPuntuaScorm;
            fun="\"cmi.core.lesson_status\", \"completed\"";
            win.eval("doLMSSetValue(" + fun + ")");
            if (puntuacionTotal>-1){
              fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
              win.eval("doLMSSetValue("+fun+")");
            }
            ActScorm=false;
          }
          // offGraphics and bufferGraphics are the same object when paintFrame is called from
          // update.
          if (Ecorrecto.length()>0){
            pintaMensaxe(offGraphics,Ecorrecto,colorBoton);
            retardo--;
          } else retardo=0;
          // When the countdown ends: opens the success page, shows the summary if configured, and
          // stops the thread, so this last frame stays on screen.
          if (retardo==0) {
            lanzaURL(urlFelicitacion,destinoFelicitacion);
            // tempoInicio becomes the elapsed ms since the applet object was created.
            if (porResumo==true){
              tempoInicio=System.currentTimeMillis()-tempoInicio;
              pintaResumen(bufferGraphics);
            }
            animator=null;
          }
        }
        else if (modoXogo==3) {
          pintaResumen(bufferGraphics);
          stop();
        }
        else if (modoXogo==4) {
          if (EtempoKO.length()>0){
            pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
            retardo--;
          } else retardo=0;
          if (retardo==0) {
            lanzaURL(urlTempo,destinoTempo);
            modoXogo=0;
            // Resumable time-out: the full configured time returns and play continues with the
            // player board kept.
            tempo=tempoInicial;
          }
        }
        else if (modoXogo==5) {
          // Failure states 5, 6 and 7 write failed status and the score once; lesson_location
          // "time" or "attempted" is what init reads back to pick the resumed state.
          if (ActScorm){
            JSObject win = JSObject.getWindow(this);
            if (!malPtosScorm) puntuacionTotal=0;
            fun="\"cmi.core.lesson_status\", \"failed\"";
            win.eval("doLMSSetValue(" + fun + ")");
            if (puntuacionTotal>-1) {
              fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
              win.eval("doLMSSetValue("+fun+")");
            }
            fun="\"cmi.core.lesson_location\", \"time\"";
            win.eval("doLMSSetValue(" + fun + ")");
            ActScorm=false;
          }
          // retardo starts at 2*espera (60): the message shows while retardo is above 15, 45
          // frames, then the solution for the last 15 frames, after which the time page opens and
          // the loop stops.
          if (retardo>espera/2){
            if (EtempoKO.length()>0){
              pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
              retardo--;
            } else retardo=0;
          } else {
            if (retardo>0) retardo--;
            // Copies the answer into the player grid so pintaSolucion shows it on the right board.
            for (int intercambia=0;intercambia<10;intercambia++){
              for (int intercambia1=0;intercambia1<10;intercambia1++){
                ExerCores[intercambia1][intercambia]=SolCores[intercambia1][intercambia];
                ExerFiguras[intercambia1][intercambia]=SolFiguras[intercambia1][intercambia];
              }
            }
            pintaSolucion(bufferGraphics);
            if (retardo==0) {
              repaint();
              lanzaURL(urlTempo,destinoTempo);
              // States 9 and 19 match no branch, so a later repaint shows only the background fill
              // from update.
              modoXogo=9;
              animator=null;
            }
          }
        }
        else if (modoXogo==6) {
          if (ActScorm){
            JSObject win = JSObject.getWindow(this);
            if (!malPtosScorm) puntuacionTotal=0;
            fun="\"cmi.core.lesson_status\", \"failed\"";
            win.eval("doLMSSetValue(" + fun + ")");
            if (puntuacionTotal>-1) {
              fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
              win.eval("doLMSSetValue("+fun+")");
            }
            fun="\"cmi.core.lesson_location\", \"time\"";
            win.eval("doLMSSetValue(" + fun + ")");
            ActScorm=false;
          }
          if (EtempoKO.length()>0){
            pintaMensaxe(offGraphics,EtempoKO,colorSeleccion);
            retardo--;
          } else retardo=0;
          if (retardo==0) {
            lanzaURL(urlTempo,destinoTempo);
            modoXogo=19;
            animator=null;
          }
        }

        else if (modoXogo==7) {
          if (ActScorm){
            JSObject win = JSObject.getWindow(this);
            if (!malPtosScorm) puntuacionTotal=0;
            fun="\"cmi.core.lesson_status\", \"failed\"";
            win.eval("doLMSSetValue(" + fun + ")");
            if (puntuacionTotal>-1) {
              fun="\"cmi.core.score.raw\","+String.valueOf(puntuacionTotal);
              win.eval("doLMSSetValue("+fun+")");
            }
            fun="\"cmi.core.lesson_location\", \"attempted\"";
            win.eval("doLMSSetValue(" + fun + ")");
            ActScorm=false;
          }
          // Attempts-exhausted message, then the attempts page; the thread stops and state 19
          // leaves nothing more to draw.
          if (EintentosMen.length()>0){
            pintaMensaxe(bufferGraphics,EintentosMen,colorSeleccion);
            retardo--;
          } else retardo=0;
          if (retardo==0) {
            lanzaURL(urlIntentos,destinoIntentos);
            animator=null;
            modoXogo=19;
          }
        }
    }

    /**
     * Hover feedback only: sets the hand cursor over each clickable area and sets numBoton, which
     * pintaValidar reads to draw the button pressed. Its regions match those in pulsaRato.
     */
    private void moveRato(MouseEvent e){
        int x = e.getX();
        int y = e.getY();
        PosX=x;
        PosY=y;
        setCursor(c_punta);
        // Palette bands: slot i covers 230-25i < y < 250-25i for x between 530 and 580, active
        // only when that slot holds a non-white color.
        if (x>530 && x<580 && y<250){
          if (y>230 && y<250 && !listaCores[0].equals(Color.white)) setCursor(c_man);
          if (y>205 && y<225 && !listaCores[1].equals(Color.white)) setCursor(c_man);
          if (y>180 && y<200 && !listaCores[2].equals(Color.white)) setCursor(c_man);
          if (y>155 && y<175 && !listaCores[3].equals(Color.white)) setCursor(c_man);
          if (y>130 && y<150 && !listaCores[4].equals(Color.white)) setCursor(c_man);
          if (y>105 && y<125 && !listaCores[5].equals(Color.white)) setCursor(c_man);
          if (y>80 && y<100 && !listaCores[6].equals(Color.white)) setCursor(c_man);
          if (y>55 && y<75 && !listaCores[7].equals(Color.white)) setCursor(c_man);
          if (y>30 && y<50 && !listaCores[8].equals(Color.white)) setCursor(c_man);
          if (y>5 && y<25 && !listaCores[9].equals(Color.white)) setCursor(c_man);
        }
        if (y>270 && y<295 && x>300){
          if (x>300 && x<325) setCursor(c_man);
          if (x>335 && x<360) setCursor(c_man);
          if (x>370 && x<395) setCursor(c_man);
          if (x>405 && x<430) setCursor(c_man);
          if (x>440 && x<465) setCursor(c_man);
          if (x>475 && x<500) setCursor(c_man);
        }
        if (x>275 && x<525 && y<250){
          setCursor(c_man);
        }

        // Leaving the button area resets numBoton to 0 on every move.
        if (sistemaSolucion==0 && x>marxeD && x<marxeD+80 && y>217){
          setCursor(c_man);
          numBoton=5;
        } else numBoton=0;
  }

  /**
   * Handles a press: picks a palette color or a shape, paints a cell of the right board, and runs
   * the check on the validate button in button mode or after every press in press mode. Later
   * tests see selections made earlier in the same press.
   */
  private void pulsaRato(MouseEvent e){
    int x = e.getX();
    int y = e.getY();
    String figura="0";
    setCursor(c_punta);
    if (x>530 && x<580 && y<250){
      if (y>230 && y<250 && !listaCores[0].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=0;
      }
      if (y>205 && y<225 && !listaCores[1].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=1;
      }
      if (y>180 && y<200 && !listaCores[2].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=2;
      }
      if (y>155 && y<175 && !listaCores[3].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=3;
      }
      if (y>130 && y<150 && !listaCores[4].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=4;
      }
      if (y>105 && y<125 && !listaCores[5].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=5;
      }
      if (y>80 && y<100 && !listaCores[6].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=6;
      }
      if (y>55 && y<75 && !listaCores[7].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=7;
      }
      if (y>30 && y<50 && !listaCores[8].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=8;
      }
      if (y>5 && y<25 && !listaCores[9].equals(Color.white)) {
        setCursor(c_man);
        seleccionCor=9;
      }
    }
    if (y>270 && y<295 && x>300){
      if (x>300 && x<325) {
        setCursor(c_man);
        seleccionFigura=0;
      }
      if (x>335 && x<360) {
        setCursor(c_man);
        seleccionFigura=1;
      }
      if (x>370 && x<395) {
        setCursor(c_man);
        seleccionFigura=2;
      }
      if (x>405 && x<430) {
        setCursor(c_man);
        seleccionFigura=3;
      }
      if (x>440 && x<465) {
        setCursor(c_man);
        seleccionFigura=4;
      }
      if (x>475 && x<500) {
        setCursor(c_man);
        seleccionFigura=5;
      }
    }
    // The color text is built as "r/g/b" from the palette so String.equals can match the Cores
    // text; the eraser writes figure "0" with white, the same as an untouched cell.
    if (x>275 && x<525 && y<250){
      setCursor(c_man);
      String cor="";
      if (seleccionFigura<5) cor=String.valueOf(listaCores[seleccionCor].getRed())+"/"+String.valueOf(listaCores[seleccionCor].getGreen())+"/"+String.valueOf(listaCores[seleccionCor].getBlue());
        else cor="255/255/255";
      if (seleccionFigura==0) figura="C";
      if (seleccionFigura==1) figura="T1";
      if (seleccionFigura==2) figura="T2";
      if (seleccionFigura==3) figura="T3";
      if (seleccionFigura==4) figura="T4";
      if (seleccionFigura==5) {
        figura="0";
      }
      // Cell from pixels: x 330, y 60 gives column (330-275)/25 = 2 and row 60/25 = 2.
      ExerCores[(x-275)/25][y/25]=cor;
      ExerFiguras[(x-275)/25][y/25]=figura;
    }

    if (sistemaSolucion==0){
      if (x>marxeD && x<marxeD+80 && y>217){
        setCursor(c_man);
        numBoton=5;
        comprobaSolucion();
      }
    }
    // Press mode checks after any press anywhere, palette and shape picks included.
    if (sistemaSolucion==1){
      comprobaSolucion();
    }
  }

  /**
   * Compares each cell's figure and color text with the answer grids; one difference makes the
   * answer wrong, and the text must match exactly, so a color written as "0/128/255" differs from
   * one with extra zeros or spaces.
   */
  public void comprobaSolucion(){
    boolean solucion=true;
    int dentro=0;
    while (dentro<10){
      int por=0;
      while (por<10){
        if (!ExerFiguras[por][dentro].equals(SolFiguras[por][dentro])) solucion=false;
        if (!ExerCores[por][dentro].equals(SolCores[por][dentro])) solucion=false;
      por++;
     }
     dentro++;
    }
    // Wrong answers count only in button mode: each costs quitaScorm and one attempt, and with the
    // limit on, maxIntentos 3 lets the fourth wrong check reach state 7.
    if (solucion==false) {
      if (sistemaSolucion==0) {
        puntuacionTotal=puntuacionTotal-(quitaScorm);
        intentos++;
        if (rematarIntentos==0) {
          retardo=espera;
          modoXogo=1;
        }
        else {
          if (intentos>maxIntentos) {
            retardo=espera;
            modoXogo=7;
          }
          else {
            retardo=espera;
            modoXogo=1;
          }
        }
      }
    }
    else if (modoXogo!=2) {
      puntuacionTotal=puntuacionTotal+(sumaScorm);
      retardo=espera;
      modoXogo=2;
    }
  }

  /**
   * Timer panel at the top of the right column: a black dial whose gradient sector spans tempo
   * degrees from angle 0, shrinking one degree per frame. Leaves profundidade at 95 for the
   * attempts panel.
   */
  public void pintaTempo(Graphics g) {
    profundidade=0;
    Graphics2D g2 = (Graphics2D) g;
    GradientPaint blue = new GradientPaint(marxeD+40, 70,Color.white,marxeD+40, 0, colorSeleccion);
    Font f = new Font("Arial", Font.PLAIN, 10);
    Font fge = new Font("Helvetica", Font.PLAIN, 12);
    g.setColor(Color.black);
    g.drawRect(marxeD,profundidade,80,90);
    g.setColor(colorBoton);
    g.fill3DRect(marxeD+2,profundidade+2,76,86,true);
    g.setColor(Color.black);
    g.fillOval(marxeD+10,profundidade+19,60,60);
    g2.setColor(Color.white);
    g2.drawArc(marxeD+10,profundidade+19,60,60,0, 360);
    g2.setPaint(blue);
    g2.fillArc(marxeD+14,profundidade+23,52,52,0,tempo);
    g.setColor(colorFonte);
    g.setFont(f);
    g.drawString(Etempo,marxeD+4,profundidade+14);
    g.setFont(fge);
    profundidade=profundidade+95;
  }

  /**
   * Attempts panel in the right column, showing intentos in large type. paintFrame calls it before
   * pintaTempo, so with the timer on it sits at the 95 left by the previous frame's pintaTempo;
   * with the timer off it starts at 0.
   */
  public void pintaIntentos(Graphics g){
    Font f = new Font("Arial", Font.PLAIN, 15);
    Font fgt = new Font("Arial", Font.PLAIN, 10);
    Font fge = new Font("Arial", Font.PLAIN, 32);
    if (controloTempo==false) profundidade=0;
    if (modoIntentos==1) {
      g.setColor(Color.black);
      g.drawRect(marxeD,profundidade,80,70);
      g.setColor(colorBoton);
      g.fill3DRect(marxeD+2,profundidade+2,76,66,true);
      g.setColor(Color.white);
      g.drawLine(marxeD+6,profundidade+6+12,marxeD+6+69-3,profundidade+6+12);
      g.fill3DRect(marxeD+6,profundidade+6+16,69,69-26,true);
      g.setColor(colorFonte);
      g.setFont(fgt);
      g.drawString(Eintentos,marxeD+4,profundidade+14);
      g.setFont(fge);
      g.setColor(Color.black);
      g.drawString(String.valueOf(intentos),marxeD+18,profundidade+58);
      profundidade=profundidade+75;
    }
  }
}
