/*
 * Builds a random ship layout that is symmetric left to right, on 11x11 grids of frame codes,
 * motor codes, gun codes and materials 0 to 3. generate seeds the core code 2 at [5][5] and lets
 * the recursive wave grow frames and motors over columns 5 to 10. It then mirrors columns 6 to 10
 * onto columns 4 to 0 while placing guns, and finally arms the centre column. Each generate call
 * allocates new arrays and the getters return them directly, so all four must be read after the
 * same call.
 */
package enemies;

import com.jalnodor.space.GameCore;

import java.util.Random;

public class FMGenerator {
	
	GameCore game;
	int coords[][];
	int motors[][];
	int artillery[][];
	int materials[][];
	Random rand;
	public int fMotors = 0;
	public int blockP = 0;
	public int motorP = 0;
	
	public FMGenerator(GameCore game){
		this.game = game;
		rand = new Random();
	}
	
	public void generate(){
		coords = new int[11][11];		//Рамы, мат.	11:5;5:5
		motors = new int[11][11];
		artillery = new int[11][11];
		materials = new int[11][11];
		fMotors = 0;
		for(int i = 0; i < 11; i++)
			for(int j = 0; j < 11; j++){
				coords[i][j] = 0;
				motors[i][j] = 0;
				artillery[i][j] = 0;
				// Columns 6 to 10 are later overwritten by columns 4 to 0.
				materials[i][j] = rand.nextInt(4);
			}
		
		blockP = 10;
		motorP = 5;
		
		// The core is the only seed, and wave never steps left from column 5.
		coords[5][5] = 2;
		wave(5, 5, 0);
		
		// mirror the generated right half onto the left half
		for(int i = 0; i < 5; i++)
			for(int j = 0; j < 11; j++){
				materials[10 - i][j] = materials[i][j];
				int gunIndex = 0;
				// Code 1 is copied as it is, while 5 and 6, and 7 and 8, swap as mirror images. On
				// a coin flip the right-hand piece gets a gun and its left twin gets the mirrored
				// gun.
				if(coords[10 - i][j] == 1){
					if(rand.nextBoolean()){
						gunIndex = this.getGunIndex();
						artillery[10 - i][j] = gunIndex;
						artillery[i][j] = mirrorGun(gunIndex);
					}
					coords[i][j] = 1;
				}
				else if(coords[10 - i][j] == 6){
					if(rand.nextBoolean()){
						gunIndex = this.getGunIndex();
						artillery[10 - i][j] = gunIndex;
						artillery[i][j] = mirrorGun(gunIndex);
					}
					coords[i][j] = 5;
				}
				else if(coords[10 - i][j] == 5){
					if(rand.nextBoolean()){
						gunIndex = this.getGunIndex();
						artillery[10 - i][j] = gunIndex;
						artillery[i][j] = mirrorGun(gunIndex);
					}
					coords[i][j] = 6;
				}
				else if(coords[10 - i][j] == 7){
					if(rand.nextBoolean()){
						gunIndex = this.getGunIndex();
						artillery[10 - i][j] = gunIndex;
						artillery[i][j] = mirrorGun(gunIndex);
					}
					coords[i][j] = 8;
				}
				else if(coords[10 - i][j] == 8){
					if(rand.nextBoolean()){
						gunIndex = this.getGunIndex();
						artillery[10 - i][j] = gunIndex;
						artillery[i][j] = mirrorGun(gunIndex);
					}
					coords[i][j] = 7;
				}
				
				// A right-half motor gets a random tier (plus 0, 8 or 16), and its twin then swaps
				// orientations 3 and 7, 2 and 8, and 4 and 6. Example: 7 with tier 1 becomes 15;
				// 15 % 8 = 7 and 15 / 9 = 1, so the twin is 8 + 3 = 11.
				if(motors[10 - i][j] != 0){
					int q = rand.nextInt(3);
					motors[10 - i][j] += q * 8;
					if(motors[10 - i][j] % 8 == 3) motors[i][j] = (motors[10 - i][j] / 9) * 8 + 7;
					else if(motors[10 - i][j] % 8 == 7) motors[i][j] = (motors[10 - i][j] / 9) * 8 + 3;
					else if(motors[10 - i][j] % 8 == 0) motors[i][j] = (motors[10 - i][j] / 9) * 8 + 2;
					else if(motors[10 - i][j] % 8 == 2) motors[i][j] = (motors[10 - i][j] / 9) * 8 + 8;
					else if(motors[10 - i][j] % 8 == 4) motors[i][j] = (motors[10 - i][j] / 9) * 8 + 6;
					else if(motors[10 - i][j] % 8 == 6) motors[i][j] = (motors[10 - i][j] / 9) * 8 + 4;
					else motors[i][j] = motors[10 - i][j];
				}
			}
		// The centre column is its own mirror image. Its plain pieces get gun 1, 9, 17 or 33,
		// which mirrorGun leaves unchanged, and motors with orientation 3 or 7 are removed.
		for(int j = 0; j < 11; j++){
			if(coords[5][j] == 1){
				rand.nextBoolean();
				int t = rand.nextInt(4);
				if(t == 0) artillery[5][j] = 1;
				else if(t == 1) artillery[5][j] = 9;
				else if(t == 2) artillery[5][j] = 17;
				else if(t == 3) artillery[5][j] = 33;
			}
			if(motors[5][j] % 8 == 3) motors[5][j] = 0;
			else if(motors[5][j] % 8 == 7) motors[5][j] = 0;
		}
	}
	
	/**
	 * Claims the empty neighbours of (x, y) recursively. edge is the code just placed, and it
	 * picks the sides to grow from: 0 allows all four, 5 allows y + 1 and x - 1, 6 allows x + 1
	 * and y + 1, 7 allows x + 1 and y - 1, and 8 allows x - 1 and y - 1. Each call fills only
	 * empty cells, so the recursion ends.
	 */
	private void wave(int x, int y, int edge){

		if(x < 10 && (edge == 6 || edge == 7 || edge == 0)){
			if(coords[x + 1][y] == 0 && rand.nextInt(1) == 0){
				// On a coin flip, a right neighbour without a motor becomes a plain piece or a 5
				// or 8 piece, possibly with a motor. Otherwise it gets motor 7 and no frame, and
				// that motor later stops it from being framed.
				if(rand.nextBoolean()){
					if(motors[x + 1][y] == 0){
						if(rand.nextBoolean()){
							coords[x + 1][y] = 1;
							wave(x + 1, y, 0);
						}else if(rand.nextBoolean()){
							coords[x + 1][y] = 5;
							if(rand.nextBoolean()){
								motors[x + 1][y] = 8;
							}
							wave(x + 1, y, 5);
						}else{
							coords[x + 1][y] = 8;
							if(rand.nextBoolean()){
								motors[x + 1][y] = 6;
							}
							wave(x + 1, y, 8);
						}
					}
				}else{
					if(coords[x + 1][y] == 0){
						motors[x + 1][y] = 7;
					}else if(edge == 6 && coords[x + 1][y] == 0){
						motors[x + 1][y] = 7;
					}else if(edge == 7 && coords[x + 1][y] == 0){
						motors[x + 1][y] = 7;
					}
				}
			}
		}
		
		if(y < 10 && (edge == 6 || edge ==  5 || edge == 0)){
			if(coords[x][y + 1] == 0 && rand.nextInt(1) == 0){
				if(rand.nextBoolean()){
					if(motors[x][y + 1] == 0){
						if(rand.nextBoolean()){
							coords[x][y + 1] = 1;
							wave(x, y + 1, 0);
						}else if(x != 5){
							if(rand.nextBoolean()){
								coords[x][y + 1] = 7;
								if(rand.nextBoolean()){
									motors[x][y + 1] = 4;
								}
								wave(x, y + 1, 7);
							}else{
								coords[x][y + 1] = 8;
								if(rand.nextBoolean()){
									motors[x][y + 1] = 6;
								}
								wave(x, y + 1, 8);
							}
						}
					}
				}else{
					if(coords[x][y + 1] == 0){
						// A declined side gets motor 5 here, 3 for x - 1 and 1 for y - 1.
						motors[x][y + 1] = 5;
					}else if(edge == 5 && coords[x][y + 1] == 0){
						motors[x][y + 1] = 5;
					}else if(edge == 6 && coords[x][y + 1] == 0){
						motors[x][y + 1] = 5;
					}
				}
			}
		}
		
		if(x > 5 && (edge == 5 || edge ==  8 || edge == 0)){
			if(coords[x - 1][y] == 0 && rand.nextInt(1) == 0){
				if(rand.nextBoolean()){
					if(motors[x - 1][y] == 0){
						if(rand.nextBoolean()){
							coords[x - 1][y] = 1;
							wave(x - 1, y, 0);
						}else if(x != 6){
							if(rand.nextBoolean()){
								coords[x - 1][y] = 7;
								if(rand.nextBoolean()){
									motors[x - 1][y] = 4;
								}
								wave(x - 1, y, 7);
							}else{
								coords[x - 1][y] = 6;
								if(rand.nextBoolean()){
									motors[x - 1][y] = 2;
								}
								wave(x - 1, y, 6);
							}
						}
					}
				}else{
					if(coords[x - 1][y] == 0){
						motors[x - 1][y] = 3;
					}else if(edge == 5 && coords[x - 1][y] == 0){
						motors[x - 1][y] = 3;
					}else if(edge == 8 && coords[x - 1][y] == 0){
						motors[x - 1][y] = 3;
					}
				}
			}
		}
		
		if(y > 0 && (edge == 7 || edge == 8 || edge == 0)){
			if(coords[x][y - 1] == 0 && rand.nextInt(1) == 0){
				if(rand.nextBoolean()){
					if(motors[x][y - 1] == 0){
						if(rand.nextBoolean()){
							coords[x][y - 1] = 1;
							wave(x, y - 1, 0);
						}else if(x != 5){
							if(rand.nextBoolean()){
								coords[x][y - 1] = 5;
								if(rand.nextBoolean()){
									motors[x][y - 1] = 8;
								}
								wave(x, y - 1, 5);
							}else{
								coords[x][y - 1] = 6;
								if(rand.nextBoolean()){
									motors[x][y - 1] = 2;
								}
								wave(x, y - 1, 6);
							}
						}
					}
				}else{
					if(coords[x][y - 1] == 0){
						motors[x][y - 1] = 1;
					}else if(edge == 7 && coords[x][y - 1] == 0){
						motors[x][y - 1] = 1;
					}else if(edge == 8 && coords[x][y - 1] == 0){
						motors[x][y - 1] = 1;
					}
				}
			}
		}
	}

	public int[][] getFrame(){
		return coords;
	}
	public int[][] getArtillery(){
		return artillery;
	}
	public int[][] getMotors(){
		return motors;
	}
	public int[][] getMaterials(){
		return materials;
	}
	/**
	 * Picks one of the groups 1–8, 9–16, 17–24 or 33–40 with equal chance, then a uniform code
	 * within it.
	 */
	public int getGunIndex(){
		int t = rand.nextInt(4);
		int index = 0;
		if(t == 0) index = rand.nextInt(8) + 1;
 		else if (t == 1) index = rand.nextInt(8) + 9;
 		else if (t == 2) index = rand.nextInt(8) + 17;
 		else if (t == 3) index = rand.nextInt(8) + 33;
		return index;
	}
	/**
	 * (index - 1) / 8 finds the group, and positions 3 and 7, 2 and 8, and 4 and 6 swap. Example:
	 * for 16, 16 % 8 = 0 and 15 / 8 = 1, giving 8 + 2 = 10.
	 */
	public int mirrorGun(int index){
		int mirror = 0;
		if(index % 8 == 3)
			mirror = ((index - 1) / 8) * 8 + 7;
		else if(index % 8 == 7)
			mirror = ((index - 1) / 8) * 8 + 3;
		else if(index % 8 == 0)
			mirror = ((index - 1) / 8) * 8 + 2;
		else if(index % 8 == 2)
			mirror = ((index - 1) / 8) * 8 + 8;
		else if(index % 8 == 4)
			mirror = ((index - 1) / 8) * 8 + 6;
		else if(index % 8 == 6)
			mirror = ((index - 1) / 8) * 8 + 4;
		else mirror = index;
		return mirror;
	}
}
