/*
 * A dish record used both for the local dish table and for the payloads sampled in the comments.
 * Dish_Id is an int here, though the table stores it as TEXT. DishListDao fills only the id, image
 * URL and name, so Dish_Description and CookingType_Name stay null for rows read from the
 * database.
 */
package cn.nortarex.domain;

public class DishList {
    //"Dish_Id": 1,
   // "Dish_Name": "粉蒸肉",
    //"Dish_Description": "粉蒸肉太好吃了",
    //"Dish_ImgUrl": "http://xxx.jpg",
  //  "CookingType_Name": "川菜"
	private int Dish_Id;
	private String Dish_ImgUrl;
	private String Dish_Name;
    private String Dish_Description;
    private String CookingType_Name;

    public int getDish_Id() {
			return Dish_Id;
		}

		public void setDish_Id(int dish_Id) {
			Dish_Id = dish_Id;
		}

		public String getDish_ImgUrl() {
			return Dish_ImgUrl;
		}

		public void setDish_ImgUrl(String dish_ImgUrl) {
			Dish_ImgUrl = dish_ImgUrl;
		}

		public String getDish_Name() {
			return Dish_Name;
		}

		public void setDish_Name(String dish_Name) {
			Dish_Name = dish_Name;
		}

        public String getDish_Description() {
            return Dish_Description;
        }

        public void setDish_Description(String dish_Description) {
            Dish_Description = dish_Description;
        }

        public String getCookingType_Name() {
            return CookingType_Name;
        }

        public void setCookingType_Name(String cookingType_Name) {
            CookingType_Name = cookingType_Name;
        }
}
