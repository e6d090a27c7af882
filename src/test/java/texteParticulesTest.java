import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PVector;

/* Starts the real sketch as main() does, under an X display (Xvfb), and ends it without exit(),
 * which would call System.exit and kill the test JVM. */
public class texteParticulesTest {
  texteParticules sketch = new texteParticules();

  void start(boolean looping) throws InterruptedException {
    PApplet.runSketch(new String[] {"texteParticules"}, sketch);
    waitForFrame(1);
    if (looping) return;
    sketch.noLoop();  // from here a frame comes when step() asks, or when the window is resized
    // Waits until frameCount holds still for 500 ms, so no frame started by the loop is still
    // running when a test steps.
    for (int n = -1; n != sketch.frameCount; Thread.sleep(500)) n = sketch.frameCount;
  }

  void waitForFrame(int n) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (sketch.frameCount < n) {
      // Fails rather than hangs if the sketch stops drawing, after 30 seconds.
      assertTrue("frame " + n + " never came", System.currentTimeMillis() < end);
      Thread.sleep(2);
    }
  }

  // One frame: the sketch's frameCount moves only once the whole frame is drawn.
  void step() throws InterruptedException {
    int n = sketch.frameCount;
    sketch.redraw();
    waitForFrame(n + 1);
  }

  int inside() {
    int n = 0;
    for (texteParticules.particle p : sketch.Points) if (p.dedans) n++;
    return n;
  }

  @After
  public void end() {
    sketch.noLoop();
    // Closes the window too, since exit() is never called.
    if (sketch.frame != null) sketch.frame.dispose();
    sketch.dispose();
  }

  @Test
  public void startsAndKeepsDrawing() throws InterruptedException {
    start(true);
    waitForFrame(30);
    assertNotNull(sketch.police1);
    assertEquals(1024, sketch.width);
    assertEquals(748, sketch.height);
    assertEquals(6500, sketch.Points.size());
    assertEquals(1300, sketch.Tableau.size());
  }

  @Test
  public void showsTheVerseWordByWordThenStartsAgain() throws InterruptedException {
    start(false);
    step();
    assertEquals("le", sketch.word);
    for (String next : new String[] {"poème", "est"}) {
      sketch.restZ = 0;
      step();
      assertEquals(next, sketch.word);
    }
    // With F at 19 the next word is the last one, and drawing it sets F back to 0, so the word
    // after is the first again.
    sketch.F = 19;
    sketch.restZ = 0;
    step();
    assertEquals("l'étroit", sketch.word);
    assertEquals(0, sketch.F);
    sketch.restZ = 0;
    step();
    assertEquals("le", sketch.word);
  }

  @Test
  public void particlesFlyToTheWordPixels() throws InterruptedException {
    start(false);
    sketch.restZ = 0;  // the next frame draws a new word
    step();
    int c = sketch.c, w = sketch.width, textPixels = 0;
    for (int y = (int) sketch.start.y; y < sketch.start.y + sketch.tHauteur; y++)
      for (int x = (int) sketch.start.x; x < sketch.start.x + sketch.tLargeur; x++)
        if (sketch.pixels[y * w + x] == c) textPixels++;
    assertTrue("the word is not drawn in the text colour", textPixels > 100);
    int before = inside(), aimed = 0, aimedAtWord = 0;
    // Runs the frames while restZ is above 24.
    while (sketch.restZ > 24) {
      // Snapshot of who already had a target, so only particles aimed during this frame are
      // counted.
      boolean[] had = new boolean[sketch.PNum];
      for (int i = 0; i < had.length; i++) had[i] = sketch.Points.get(i).target;
      step();
      for (int i = 0; i < had.length; i++) {
        texteParticules.particle p = sketch.Points.get(i);
        if (had[i] || !p.target) continue;
        // Aimed this frame at a pixel it reaches in restZ frames, one of which it has moved.
        int x = Math.round(p.location.x + p.velocity.x * (sketch.restZ - 1));
        int y = Math.round(p.location.y + p.velocity.y * (sketch.restZ - 1));
        aimed++;
        // The predicted point can fall off the screen, and indexing pixels there would throw.
        if (x >= 0 && x < w && y >= 0 && y < sketch.height && sketch.pixels[y * w + x] == c) aimedAtWord++;
      }
    }
    int after = inside();
    assertTrue("no particle was given a target", aimed > 1000);
    // Allows 5% for rounding of the predicted landing pixel.
    assertTrue("targets are not text pixels", aimedAtWord > aimed * 0.95);
    assertTrue("particles did not gather in the word", after > 3 * before);
  }

  @Test
  public void backgroundParticlesArePushedAwayFromTheWord() throws InterruptedException {
    start(false);
    for (int frame = 0; frame < 3; frame++) {
      // Copied because start is changed in place.
      PVector start = sketch.start.get();  // draw() moves them before it moves start for a new word
      float[] distance = new float[sketch.Tableau.size()];
      for (int i = 0; i < distance.length; i++) distance[i] = sketch.Tableau.get(i).loc.dist(start);
      step();
      for (int i = 0; i < distance.length; i++) {
        // Near start, a speed of up to 10 can carry one past it; farther out each must go away.
        if (distance[i] > 20)
          assertTrue(sketch.Tableau.get(i).loc.dist(start) > distance[i]);
      }
    }
  }
}
