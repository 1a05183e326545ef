/*
 * Rotates and reflects 2D points using angles in degrees. calcAngle gives a line's direction,
 * calcRotMatrix turns an angle into a 2x2 matrix, and getInverseMatrix undoes that matrix.
 * applyRotationMatrix and flipCoords apply these matrices to a point relative to a pivot or shift
 * point.
 */
package ralrelix;

/**
 * For angle calculations.
 */
class Angle {

  public static final double RADDEG = 180 / Math.PI;
  /**
   * Set by each calcAngle call and returned at its end.
   */
  private static double directionAngle;

  /**
   * Calculate direction angle, in degrees from 0 to 360, of the line running
   * from point 1 to point 2.
   */
  public static double calcAngle(float x1, float y1, float x2, float y2) {
    double x = x2 - x1;
    double y = y2 - y1;
    // Lines that are nearly vertical skip atan, so y is never divided by a near-zero x.
    if (Math.abs(x) > 0.0001) {
      directionAngle = RADDEG * Math.atan(y / x);
      // atan gives only -90 to 90, so the signs of x and y pick the quadrant. For x=-1, y=-1: 45
      // becomes 225. For x=-1, y=1: -45 becomes 315, then 135.
      if (directionAngle >= 0) {
        if (x < 0 && y <= 0)
          directionAngle += 180;
      } else {
        directionAngle += 360;
        if (y > 0)
          directionAngle -= 180;
      }
    } else {
      // Points that coincide give 0.
      if (Math.abs(y) < 0.0001) {
        directionAngle = 0;
      } else {
        if (y > 0)
          directionAngle = 90;
        else
          directionAngle = 270;
      }
    }
    return directionAngle;
  }

  /**
   * Calculate rotation matrix.
   */
  public static double[][] calcRotMatrix(double angle) {
    double[][] matrix = new double[2][2];
    double theta = angle / RADDEG;
    matrix[0][0] = Math.cos(theta);
    matrix[0][1] = Math.sin(theta);
    matrix[1][0] = -Math.sin(theta);
    matrix[1][1] = Math.cos(theta);
    return matrix;
  }

  /**
   * Get inverse matrix.
   */
  public static double[][] getInverseMatrix(double[][] matrix) {
    // Negating the off-diagonals equals transposing only because calcRotMatrix makes [0][1] equal
    // to -[1][0].
    double[][] inverseMatrix = new double[2][2];
    inverseMatrix[0][0] = matrix[0][0];
    inverseMatrix[0][1] = -matrix[0][1];
    inverseMatrix[1][0] = -matrix[1][0];
    inverseMatrix[1][1] = matrix[1][1];
    return inverseMatrix;
  }

  /**
   * Transform coordinate of one point with rotation matrix.
   */
  public static float[] applyRotationMatrix(float pivotX, float pivotY,
  float[] coords, double[][] matrix) {
    float[] newCoords = new float[2];
    float x = coords[0] - pivotX;
    float y = coords[1] - pivotY;
    newCoords[0] = (float)(x * matrix[0][0] + y * matrix[0][1]);
    newCoords[1] = (float)(x * matrix[1][0] + y * matrix[1][1]);
    newCoords[0] += pivotX;
    newCoords[1] += pivotY;
    return newCoords;
  }
  
  /**
   * Reflect coordinates across the axis given by the rotation matrix,
   * passing through the shift point.
   */
  public static float[] flipCoords(float[] coords, float shiftX, float shiftY,
  double[][] matrix, double[][] inverseMatrix) {
    // The shift changes the caller's array in place. The returned array is a new one.
    coords[0] -= shiftX;
    coords[1] -= shiftY;
    coords = Angle.applyRotationMatrix(0, 0, coords, matrix);
    // flip vertically
    coords[1] = -coords[1];
    coords = Angle.applyRotationMatrix(0, 0, coords, inverseMatrix);
    coords[0] += shiftX;
    coords[1] += shiftY;
    return coords;
  }

} // class
