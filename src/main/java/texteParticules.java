import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class texteParticules extends PApplet{
  int c = color(19, 19, 56);  // <== text color
  String word = "Pg";  // Default first word when starting up
  String allwords =  "le poème est la somme de l'ensemble infini des formes à l'intérieur desquelles il se sent toujours également à l'étroit";

  PFont police1;
  PVector start;  
  int tSize;
  ArrayList <particle> Points;
  ArrayList <ZardParticules> Tableau;
  int index;
  float restZ;
  int F;
  float CTime;
  int PNum;
  float tLargeur;    // text box width value
  float tHauteur;    // text box height  value
/* For text that alternates every  (delai) milliseconds */
  int delai;   // milliseconds between two timer toggles
  int timerStart;
  boolean stop;
  int nbre;

  public void setup() {
    size(1024, 748);
    start = new PVector(10,60);  // <==  text display start position
    tSize = 120;  // = text default  size at start
    Points = new ArrayList <particle> ();  // array of moving particles
    Tableau = new ArrayList <ZardParticules> ();  // array of background particles
    index = 0 ; 
    restZ = 0;
    F = 0;
    CTime = 350.0F;   // <== globale durée d'affichage du texte selon fréquence
    PNum = 6500; // <== nombre particules
    delai = 13500;
    stop = false;
    nbre = 0;
    frameRate(30);
    background(19, 19, 55);
    police1 = loadFont("ArialMT-120.vlw");
    textFont(police1);
    textSize(tSize);
    tHauteur = textAscent() + textDescent();
    fill(c);   //  text colour
    text(word, start.x, start.y);           
    loadPixels();  

    /* make some initial particles - random position */
    for (int i = 0; i < PNum; i++){
      Points.add(new particle( random (width), random (height)));
    }

    /* make array of particles to create colorful background */
    for (int i = 0 ; i < PNum / 5 ; i++ ) { 
      int coul = color (random(200,255), random(200,255), random(70,100));
      Tableau.add( new ZardParticules( random(width), random(height), random(-1,1), random(-1,1), coul ));
    }

    tLargeur = textWidth(word) * 1.6F;    //  texte "boîte" - largeur
    tHauteur = textAscent() + textDescent() * 1.4F;    //  texte "boîte" - hauteur
    timerStart = millis();    // start timer
  }

  public void draw() {
    background(19, 19, 55);
    fill(126);
    textSize(12);
    text("J. Martin - 2016", 900, 720);
    for ( int i = 0 ; i < Tableau.size() ; i++ ) {
      ZardParticules particules =  Tableau.get(i);
      particules.display();
      particules.update();
    }
    tSize = PApplet.parseInt(random(48, 92)); 
    textSize (tSize);
//--------------------------------
//call timer() or timer2() depending on the current state of stop
//--------------------------------
    if (!stop) {    
      timer();
    } else { 
      timer2();
    }
//--------------------------------
// -- rest is done every  cycle of  CTime frames  -- 
//--------------------------------
    if (restZ == 0) {
      restZ = CTime;     
      for (particle Punto : Points) {
        Punto.target = false;
        Punto.velocity.mult(.25F);
      }
      String[] words = allwords.split(" ");
      word = words[F];
      tLargeur = textWidth(word) * 1.45F;
      tHauteur = (textAscent() + textDescent()) * 1.2F; 
      // The text box is kept inside the window; this needs width above tLargeur + 10 and height
      // above tHauteur + 10.
      start.x = (int) random(10, width - tLargeur);
      start.y = (int) random(10, height - tHauteur);
      fill(c);
      // Drawn half a box lower than start.y so that the glyphs land inside the sampled box, whose
      // top is start.y.
      text(word, start.x, start.y+(tHauteur/2 ));
      loadPixels();
      F++;
      if (F >= words.length)
        F = 0;
    } else if (restZ <= 4) {
      for (particle Punto : Points) {
        Punto.velocity.mult(.85F);
      }
    } 
    restZ-= 1;

    // Picks a random pixel on text image then checks if the colour matches the desired  word colour.
    // pushes the randomly selected particle towards the xy position where the pixel then exists or is aimed at an existing particle.  
    // isInside() is then used for effects once particle is generated in the colour and shape of the desired word.

    for (int i = 0 ; i < 13*PNum/(CTime-30) ; i++) {

      PVector Pix = new PVector ( 
        PApplet.parseInt(random(start.x, start.x + tLargeur)), 
        PApplet.parseInt(random(start.y, start.y + tHauteur)) ); 
      // Row-major index into pixels; Pix stays inside the window only because start.x and start.y
      // were picked so the box fits, otherwise leloc can fall outside the array.
      int leloc = PApplet.parseInt( Pix.y * width + Pix.x );
      int coul = pixels[leloc];      

      // Only pixels that exactly equal the text colour c count, so text must be drawn with fill(c)
      // and no other colour may equal it; the restZ window keeps new targets out of the first 20
      // and last 10 frames of a cycle.
      if (c == coul  && restZ < CTime - 20 && restZ >= 10 ) { 

        particle Punto = Points.get(index);
        if ( PApplet.parseInt(random(4)) != 1 ) {

          if (!Punto.target) {    
 
            Punto.target = true;
            PVector  vecto = PVector.sub(Pix, Punto.location);
            // Dividing by the frames left in the cycle makes the particle reach the pixel just as
            // restZ runs out; restZ is at least 10 here, so no division by zero.
            vecto.div(restZ);
            Punto.velocity = vecto;
          } else {
          /* aiming at existing particle */
            PVector  vecto = PVector.sub(Punto.location, Pix);
            // parseInt of random(-1, 1.5) yields -1, 0 or 1, so the particle reverses, stops or
            // keeps moving away from the pixel.
            vecto.mult(PApplet.parseInt(random(-1, 1.5F)));    // do whatever effects desired here - lots can be done.
            Punto.velocity = vecto;
            Punto.limits();  // create effects within the windows - no limits activated on creation by default
          }
        }
        // index walks through Points round-robin, so each matched pixel claims the next particle
        // and wraps at PNum.
        ++index;        
        index %= PNum;        
      }
    }
    runP();    // afficher texte varie selon nombre particules
  }

  /* == Start alternating text sequence == */
  public void timer() {
    // timer() and timer2() toggle stop every delai milliseconds; draw() calls only the one
    // matching the current state.
    if (millis() >= timerStart + delai) {
      if (!stop) {
        stop = true;
        timerStart = millis();
      } 
    }
  }

  public void timer2() {
    if (millis() >= timerStart + delai) {
      if (stop) {
        stop = false;
        timerStart = millis();
      } 
    }
  }

  public void runP() {
    for ( int i = 0 ; i < PNum ; i++) {    
      particle Punto = Points.get(i);   
      // Alpha falls with speed: a still particle draws at 120, one moving 3 pixels per frame at
      // 60.
      stroke(PApplet.parseInt(random(200, 255)), PApplet.parseInt(random(200, 255)) , PApplet.parseInt(random(70, 100)), 120/sqrt(Punto.velocity.mag()+1));
      Punto.location.add(Punto.velocity);
      line(Punto.location.x, Punto.location.y, Punto.location.x + Punto.velocity.x, Punto.location.y +Punto.velocity.y);    

      Punto.isInside(); 
      if ( Punto.dedans) {   //if particle is in the word area, draw an extra dot.
        nbre ++; 
        line(Punto.location.x, Punto.location.y, Punto.location.x+1, Punto.location.y+1);
      }

      // nbre counts hits across frames and is reset only here, so every 1300 hits (6500 * 0.2) one
      // particle is thrown back at a random spot.
      if (nbre == PNum*.2F) {    //  after PNum*0.2 hits inside the word area, relocate the current particle
        nbre = 0;
        Punto.location.x = random(10, width - 10);
        Punto.location.y = random(10, height - 10);
        Punto.velocity.mult(2);    //gives the new particle a boost so as they run further than the rest.
        Punto.limits();
      }
    }
  }

  class particle {
    PVector location;
    PVector velocity;
    boolean target;
    boolean dedans;

    particle (float x, float y) {
      target = false;
      dedans = false;     
      location = new PVector(x, y);
      velocity = new PVector(0, 0);
    }

    public void isInside() {
      if (location.x >= start.x && location.x <= start.x + tLargeur && location.y >= start.y && location.y <= start.y + tHauteur) {
       dedans = true; 
      } else {
        dedans = false;
      }
    }

    public void limits() {
      if (location.x > width || location.x < 0) velocity.x = velocity.x * -1;
      if (location.y > height  || location.y < 0) velocity.y = velocity.y * -1;
    }
  }

  class ZardParticules {

    PVector loc;
    PVector vel;
    PVector accel;
    int coul;
    
    ZardParticules( float x, float y, float vx, float vy, int coulor) {
      loc = new PVector(x, y);
      vel = new PVector(vx, vy);
      coul = coulor;
      accel = new PVector(random(-.001F, .001F), random(-.001F, .001F) );   // <== vitess gravitationnelle
    }

    public void update() {
      loc.add(vel);
      // Velocity becomes the offset from the text start point and is capped at 10, so background
      // particles are pushed away from the current word.
      vel = PVector.sub(loc,  start );
      vel.add(accel);
      loc.add(vel);
      vel.limit(10);
      verifie();
    }

    public void verifie() {
      if (loc.x > width  || loc.x < 0) vel.x = vel.x * -1;
      if (loc.y > height || loc.y < 0) vel.y = vel.y * -1;
    }

    public void display() {
      stroke(coul, random(50, 100));
      line(loc.x, loc.y, loc.x +vel.x*2, loc.y+ vel.y*2);
    }
  }
  
  static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "texteParticules" };
    PApplet.main(appletArgs);
  }
}
