/*
 * Renders a wrapping heightmap terrain as textured cells and answers height and normal queries on
 * it. setTerrain must run before any query or render: it stores the height and type grids, derives
 * the power-of-two shift and mask used for every index, and calls setLevel. setLevel copies the
 * per-type texture coordinates built by the constructor into bufferOffsets, adding a per-level
 * shift. heightAt and normalAt blend the four grid corners around a point in 4096-based fixed
 * point. render casts a fan of rays from the viewer, hands each newly reached cell and its texture
 * slot to Rasterizer, then draws the batch.
 */
package unnamed;

import java.util.Random;

public final class TerrainRenderer {

	/**
	 * Three rows of 16 ints, filled by initQuads; each row holds one four-corner rectangle written
	 * twice.
	 */
	private static final int[][] quadTable = new int[][] {
															{0, 0, 0, 0, 0, 0,
															0, 0, 0, 0, 0, 0,
															0, 0, 0, 0},
															{0, 0, 0, 0, 0, 0,
															0, 0, 0, 0, 0, 0,
															0, 0, 0, 0},
															{0, 0, 0, 0, 0, 0,
															0, 0, 0, 0, 0, 0,
															0, 0, 0, 0}};
	
	/**
	 * The texture coordinates in use: baseOffsets plus the current level's offsets, as (u, v)
	 * pairs, 8 ints for each of 31 types.
	 */
	private static final int[] bufferOffsets = new int[248];
	private static final int[] baseOffsets = new int[248];

	/**
	 * Added to u and v for each level: level 0 moves v by 44, level 2 by 22, and level 1 not at
	 * all.
	 */
	private static final int[][] levelOffsets = new int[][] {{0, 44}, {0, 0}, {0, 22}};
	/**
	 * Four corners of a cell 22 wide, (2,2), (20,2), (20,20), (2,20), as u,v pairs; a type's
	 * rotation shifts where this walk starts.
	 */
	private static final int[] stepSizes = new int[]    {2, 2, 20, 2, 20, 20, 2, 20};
	
	/**
	 * Ints per type in the offset tables: four corners times two axes.
	 */
	public static final int stride = stepSizes.length;

	/* per type: column, row, rotation in quarter turns */
	private static final int[][] rotationTable = new int[][] {
																			{1, 0, 0},
																			{4, 0, 0},
																			{4, 0, 1},
																			{4, 0, 2},
																			{4, 0, 3},
																			{3, 0, 0},
																			{3, 0, 1},
																			{3, 0, 2},
																			{3, 0, 3},
																			{6, 0, 0},
																			{6, 0, 1},
																			{5, 0, 0},
																			{5, 0, 1},
																			{5, 0, 2},
																			{5, 0, 3},
																			{0, 0, 0},
																			{8, 0, 0},
																			{8, 0, 1},
																			{8, 0, 2},
																			{8, 0, 3},
																			{7, 0, 0},
																			{7, 0, 1},
																			{7, 0, 2},
																			{7, 0, 3},
																			{10, 0, 0},
																			{10, 0, 1},
																			{9, 0, 0},
																			{9, 0, 1},
																			{9, 0, 2},
																			{9, 0, 3},
																			{2, 0, 0}
	};
	
	/* writes the rectangle (x, y, width, height) of the entry as four corners, twice */
	private static void fillQuads(int[] quads, int i1) {
		// Corners are inclusive, so the far edge is x + width - 1; for x 10, y 20, width 4, height
		// 6 the corners are (10,20), (13,20), (13,25), (10,25).
		int i2 = Lookup.get(1, i1, 0);
		int i3 = Lookup.get(1, i1, 1);
		int i4 = Lookup.get(1, i1, 2);
		int i5 = Lookup.get(1, i1, 3);

		for (int i6 = 0; i6 < 2; i6++) {
			quads[(i6 << 3) + 0] = i2;
			quads[(i6 << 3) + 1] = i3;
			quads[(i6 << 3) + 2] = i2 + i4 - 1;
			quads[(i6 << 3) + 3] = i3;
			quads[(i6 << 3) + 4] = i2 + i4 - 1;
			quads[(i6 << 3) + 5] = i3 + i5 - 1;
			quads[(i6 << 3) + 6] = i2;
			quads[(i6 << 3) + 7] = i3 + i5 - 1;
		}

	}
	
	/**
	 * Rows 0 and 1 both take entry 7, and row 2 takes entry 8.
	 */
	public static void initQuads() {
		fillQuads(quadTable[0], 7);
		fillQuads(quadTable[1], 7);
		fillQuads(quadTable[2], 8);
	}

	private static final int[][] quadSigns = new int[][] {{1, 1, -1, 1, -1, -1, 1, -1},
			{1, -1, 1, 1, -1, 1, -1, -1},	{-1, -1, 1, -1, 1, 1, -1, 1},
			{-1, 1, -1, -1, 1, -1, 1, 1}};

	/**
	 * Incremented every render; a cell counts as visited this frame when its visitMarks byte
	 * equals this, so the marks need clearing only when it wraps.
	 */
	private byte generation;

	private byte[] heights;
	private byte[] typeMap;
	private byte[] visitMarks;

	private int[][][] vertexBuffers;

	private int size;
	private int shift;
	private int mask;
	private int unitSize;
	private int drawnCount;
	private int level;

	static {
		new Random();
		new Vector3();
	}

	private static int[][] cornerNormals = new int[4][3];
	private Canvas scratch;

	public TerrainRenderer() {
		// One byte per cell, so the grid can hold at most 16384 cells, for instance 128 by 128.
		this.visitMarks = new byte[16384];
		this.vertexBuffers = new int[16][2][];
		
		for (int i = 0; i < 16; i++) {
			this.vertexBuffers[i][0] = new int[24];
			this.vertexBuffers[i][1] = new int[6];
		}

		// Fills the static baseOffsets, shared by every instance. A rotation of r quarter turns
		// starts the corner walk 2r entries earlier: for type 2 (column 4, rotation 1), v = 0
		// reads stepSizes[6] and [7], so the first corner is (2 + 88, 20) = (90, 20).
		for (int type = 0; type < 31; type++) {
			int columnOffset = rotationTable[type][0] * 22;
			int rowOffset = rotationTable[type][1] * 22;
			int base = type * stride;
			int rotationOffset = 0;

			int pairOffset = 0;

			int skip = rotationTable[type][2] << 1;
			for (int v = 0; v < stride; v += 2) {
				int numtex = ((v - skip) + stride) % stride;
				baseOffsets[base + v] = stepSizes[numtex]
						+ columnOffset;
				baseOffsets[base + v + 1] = stepSizes[(numtex + 1 + stride) % (stride)]
						+ rowOffset;
			}
		}

		scratch = new Canvas();
	}

	public final void setTerrain(final int inSize, final byte[] inHeights,
			final byte[] inTypes, final byte[] inColours) {
		// Types of 31 and above are replaced by 30 in the caller's array, since only 31 types have
		// coordinates.
		for (int i = 0; i < inTypes.length; i++) {
			int type;
			if ((type = inTypes[i] & 0xff) >= 31) {
				inTypes[i] = 30;
			}
		}
		
		this.size = inSize;
		// One cell spans 2048 world units, so the grid spans size << 11.
		this.unitSize = inSize << 11;
		this.shift = 1;
		this.mask = inSize - 1;

		// Finds the shift with 1 << shift equal to size, so a row starts at z << shift; the search
		// stops at 16.
		while (this.shift < 16 && 1 << this.shift != inSize) {
			this.shift++;
		}

		this.heights = inHeights;
		this.typeMap = inTypes;
		setLevel(0);
	}

	/**
	 * Central differences of neighbouring heights, wrapping at the edges through mask; the up
	 * component is fixed at 4096 and the slopes are scaled by 64.
	 */
	private void computeGradient(int x, int y, int[] normali) {
		int x2 = x + 1 & this.mask;
		int z2 = y + 1 & this.mask;
		int x1 = x - 1 & this.mask;
		int z1 = y - 1 & this.mask;

		int index2 = x2 + (y << this.shift);
		int index3 = x + (z2 << this.shift);
		int index4 = x1 + (y << this.shift);
		int index5 = x + (z1 << this.shift);

		int heightXPlus = this.heights[index2] & 0xff;
		int heightYPlus = this.heights[index3] & 0xff;
		int heightXMinus = this.heights[index4] & 0xff;
		int heightYMinus = this.heights[index5] & 0xff;

		normali[0] = heightXMinus - heightXPlus << 6;
		normali[1] = 4096 << 6 >> 6;
		normali[2] = heightYMinus - heightYPlus << 6;
	}

	public final int getLevel() {
		return this.level;
	}

	/**
	 * Reads baseOffsets, so it needs a constructed instance; level must be 0, 1 or 2.
	 */
	public final void setLevel(int level) {
		int[] offsets = levelOffsets[level];
		for (int i = 0; i < bufferOffsets.length; ) {
			for (int axis = 0; axis < 2; axis++, i++) {
				bufferOffsets[i] = baseOffsets[i] + offsets[axis];
			}
		}
		this.level = level;
	}

	public final int getSize() {
		return this.size;
	}

	public final int getUnitSize() {
		return this.unitSize;
	}

	/**
	 * Only the height is set; key is not read.
	 */
	public final void sampleInto(Vector3 point, int key) {
		point.y = heightAt(point.x, point.z);
	}

	public final int heightAt(int x, int z) {
		// Doubling puts one cell at 4096 units, so the low 12 bits are the fraction within the
		// cell and the rest is the cell index, wrapped by mask.
		int localX = (x << 12) >> 11;
		int localZ = (z << 12) >> 11;

		int fracX = localX & 0xfff;
		int fracZ = localZ & 0xfff;

		int invFracX = 4096 - fracX;
		int invFracZ = 4096 - fracZ;

		int cellX = (localX >> 12) & this.mask;
		int cellZ = (localZ >> 12) & this.mask;

		int cellX1 = (cellX + 1) & this.mask;
		int cellZ1 = ((cellZ + 1) & this.mask) << this.shift;
		int baseIndex = cellZ << this.shift;

		int h2 = heights[cellX + baseIndex] & 0xff;
		int h3 = heights[cellX1 + baseIndex] & 0xff;
		int h4 = heights[cellX1 + cellZ1] & 0xff;
		int h5 = heights[cellX + cellZ1] & 0xff;

		// Bilinear weights in 4096ths; the final shift leaves the height times 64. For fracX 2048,
		// fracZ 0, h2 10, h3 20: 2048 × 10 + 2048 × 20 = 61440, shifted to 960, which is 15 × 64.
		int z2 = ((invFracX * invFracZ) >> 12) * h2;
		int y2 = ((fracX * invFracZ) >> 12) * h3;
		int x2 = ((fracX * fracZ) >> 12) * h4;
		int y1 = ((invFracX * fracZ) >> 12) * h5;

		return (z2 + y2 + x2 + y1) >> 6;
	}

	public final void normalAt(int x, int z, Vector3 to) {
		int localX = (x << 12) >> 11;
		int localZ = (z << 12) >> 11;

		int fracX = localX & 0xfff;
		int fracZ = localZ & 0xfff;

		int cellX = (localX >> 12) & this.mask;
		int cellZ = (localZ >> 12) & this.mask;

		int cellX1 = (cellX + 1) & this.mask;
		int cellZ1 = ((cellZ + 1) & this.mask) << this.shift;
		int baseIndex = cellZ << this.shift;

		int ax = cellX, ay = baseIndex >> this.shift, bx = cellX1, by = cellZ1 >> this.shift;
		// Writes into the static cornerNormals, shared by every instance, so each call overwrites
		// the previous corners.
		computeGradient(ax, ay, cornerNormals[0]);
		computeGradient(bx, ay, cornerNormals[1]);
		computeGradient(bx, by, cornerNormals[2]);
		computeGradient(ax, by, cornerNormals[3]);

		int[] n0 = cornerNormals[0];
		int[] n1 = cornerNormals[1];
		int[] n2 = cornerNormals[2];
		int[] n3 = cornerNormals[3];

		int invFracX = 4096 - fracX;
		int invFracZ = 4096 - fracZ;

		int w0 = (((invFracX * invFracZ) >> 12));
		int w1 = ((fracX * invFracZ) >> 12);
		int w2 = ((fracX * fracZ) >> 12);
		int w3 = ((invFracX * fracZ) >> 12);

		// The same weights as heightAt blend the four corner gradients before normalizing.
		to.x = (n0[0] * w0 + n1[0] * w1 + n2[0] * w2 + n3[0] * w3) >> 12;
		to.y = (n0[1] * w0 + n1[1] * w1 + n2[1] * w2 + n3[1] * w3) >> 12;
		to.z = (n0[2] * w0 + n1[2] * w1 + n2[2] * w2 + n3[2] * w3) >> 12;
		to.normalize();
	}

	public final void render(Camera camera, int toolState, int toolType, int x, int z, int yaw,
			boolean forceFallback, RenderState renderState) {
		Vector3 cameraPos = camera.getPosition();
		scratch.reset();
		scratch.setTranslation(cameraPos.x, 0, cameraPos.z);
		this.generation++;
		if (this.generation == 0) {
			// The byte has come round, so old marks could equal it: they are cleared and 0 is skipped.
			for (int i = 0; i < this.visitMarks.length; i++) {
				this.visitMarks[i] = 0;
			}
			this.generation = 1;
		}
		this.drawnCount = 0;
		int steps = 13;
		// Doubling matches the 4096-units-per-cell scale, so mapX >> 12 is a cell column.
		int x2 = x << 1;
		int z2 = z << 1;
		// Angles are masked to 4096 per turn; 39 rays 14 apart span 532, so starting 266 before
		// yaw centres the fan on it.
		int startAngle = yaw - 266 + 4096 & 0xfff;
		try {
			/* cast rays across the view and draw each map cell once */
			for (int  j = 0, k = startAngle, i1 = 0, bufferOffset = 0; j <= 38; j++, k += 14) {
				int costerm = Trig.cos(k);
				int sinterm = Trig.sin(k);
				int mapX = x2 + costerm * steps;
				int mapZ = z2 - sinterm * steps;
				
				// Each ray starts steps out and walks back toward the viewer, so cells on one ray
				// are added from far to near.
				for (int i = steps; i > 0; i--, mapX -= costerm, mapZ += sinterm) {
					int x1 = (mapX) >> 12;
					int z1 = (mapZ) >> 12;
					int cellX = x1 & this.mask;
					int rowIndex = (z1 & this.mask) << this.shift;
					int visitMark = cellX + rowIndex;
					
					// Rays overlap near the viewer; the mark keeps each cell to one draw per
					// frame.
					if (this.visitMarks[visitMark] != this.generation) {
						this.visitMarks[visitMark] = this.generation;
						
						int nextX = x1 + 1 & this.mask;
						int nextRow = (z1 + 1 & this.mask) << this.shift;
						// Positions use the unwrapped cell number, so the terrain repeats in world
						// space. The corner indices are wrapped and go (x,z), (x+1,z), (x+1,z+1),
						// (x,z+1), the same order stepSizes walks.
						i1 = Rasterizer.addCell(i1, (x1 << 11) - cameraPos.x,
								(z1 << 11) - cameraPos.z, cellX + rowIndex, nextX
										+ rowIndex, nextX + nextRow, cellX + nextRow,
								heights);

						int t  = typeMap[visitMark] & 0xff;
						// Each type owns stride consecutive entries in bufferOffsets, and
						// bufferOffset gives this cell its own stride-sized slot.
						int typeOffset = t << 3;
						Rasterizer.setTexture(bufferOffset, bufferOffsets, typeOffset);
						
						this.drawnCount++;
						
						// The throw leaves both loops at once, capping a frame at 200 cells; the
						// catch below also ends the scan on any other exception thrown inside it.
						if (this.drawnCount >= 200) {
							throw new Exception();
						}

						bufferOffset += stride;
					}
				}
			}
		} catch (Exception ignored) {
		}

		// Draws whatever cells were added, including a frame cut short by the limit.
		Rasterizer.draw(this, this.scratch, 0);
	}

	public final int getDrawnCount() {
		return this.drawnCount;
	}
}
