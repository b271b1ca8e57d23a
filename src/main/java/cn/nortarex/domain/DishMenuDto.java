package cn.nortarex.domain;

/**
 * 菜单项：名称
 */
public class DishMenuDto {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
