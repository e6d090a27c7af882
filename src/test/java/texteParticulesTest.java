import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import processing.core.PApplet;

/* Starts the real sketch as main() does, under an X display (Xvfb), and ends it without exit(),
 * which would call System.exit and kill the test JVM. */
public class texteParticulesTest {
  texteParticules sketch = new texteParticules();

  void start() throws InterruptedException {
    PApplet.runSketch(new String[] {"texteParticules"}, sketch);
    waitForFrame(1);
  }

  void waitForFrame(int n) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (sketch.frameCount < n) {
      assertTrue("frame " + n + " never came", System.currentTimeMillis() < end);
      Thread.sleep(2);
    }
  }

  @After
  public void end() {
    sketch.noLoop();
    if (sketch.frame != null) sketch.frame.dispose();
    sketch.dispose();
  }

  @Test
  public void startsAndKeepsDrawing() throws InterruptedException {
    start();
    waitForFrame(30);
    assertNotNull(sketch.police1);
    assertEquals(1024, sketch.width);
    assertEquals(748, sketch.height);
    assertEquals(6500, sketch.Points.size());
    assertEquals(1300, sketch.Tableau.size());
  }
}
