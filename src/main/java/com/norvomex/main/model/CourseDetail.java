/*
 * Holds the data for one course detail and purchase page, built from a JSON response by the static
 * resolveMemberpriceList. That method reads the "result" object and its optional "parents",
 * "trait" and "supporting" sub-objects into plain string fields. Three setters, setFrame, setPrice
 * and setIcon, also derive a companion file name through Utils.resolveWebfileName. Those file
 * names have getters but no setters, so they stay in step with their source strings only when the
 * values go through these setters.
 */
package com.norvomex.main.model;

import com.norvomex.main.util.Utils;

import org.json.JSONObject;

public class CourseDetail {
	private String brand, detail, kind, target;
	private String buytip; // 购买页的提示
	private String price, priceEnd;
	private String priceFileName;// 根据url生成的fileName
	/**
	 * Five numbered slots per group: slot n of the names, descs and linke fields is filled from
	 * keys namen, descn and linkn of the "parents" object, so name1, desc1 and link1 belong
	 * together.
	 */
	private String parents_name1, parents_desc2, parents_desc3, parents_desc4,
			parents_desc5;
	private String parents_desc1, icon, iconFileName;
	private String parents_linke1, parents_linke2, parents_linke3,
			parents_linke4, parents_linke5;
	private String parents_name2, parents_name3, parents_name4, parents_name5;

	private String frame;
	private String desc;
	/**
	 * Four link slots filled from link1 to link4 of the "trait" object; unlike the parents group,
	 * they have no matching names or descriptions.
	 */
	private String trait_linke1, trait_linke2, trait_linke3, trait_linke4;
	private String sup_voice1, sup_voice2;// 课程音频

	public String getSup_voice1() {
		return sup_voice1;
	}

	public void setSup_voice1(String sup_voice1) {
		this.sup_voice1 = sup_voice1;
	}

	public String getSup_voice2() {
		return sup_voice2;
	}

	public void setSup_voice2(String sup_voice2) {
		this.sup_voice2 = sup_voice2;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getBuytip() {
		return buytip;
	}

	public void setBuytip(String buytip) {
		this.buytip = buytip;
	}

	public String getPriceEnd() {
		return priceEnd;
	}

	public void setPriceEnd(String priceEnd) {
		this.priceEnd = priceEnd;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
		// Recomputed on every call, so frameFileName reflects the last frame passed here and is
		// refreshed nowhere else.
		frameFileName = Utils.resolveWebfileName(frame);
	}

	/** 展示的图片保存文件名 **/
	private String frameFileName;

	/**
	 * There is no setter; the only way to change this value is setFrame, and it stays null until
	 * that has been called.
	 */
	public String getFrameFileName() {
		return frameFileName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
		// As in setFrame, the derived name is refreshed only here, so assigning price by any other
		// path would leave priceFileName stale.
		priceFileName = Utils.resolveWebfileName(price);
	}

	public String getPriceFileName() {
		return priceFileName;
	}

	public String getParents_name1() {
		return parents_name1;
	}

	public void setParents_name1(String parents_name1) {
		this.parents_name1 = parents_name1;
	}

	public String getParents_name2() {
		return parents_name2;
	}

	public void setParents_name2(String parents_name2) {
		this.parents_name2 = parents_name2;
	}

	public String getParents_name3() {
		return parents_name3;
	}

	public void setParents_name3(String parents_name3) {
		this.parents_name3 = parents_name3;
	}

	public String getParents_name4() {
		return parents_name4;
	}

	public void setParents_name4(String parents_name4) {
		this.parents_name4 = parents_name4;
	}

	public String getParents_name5() {
		return parents_name5;
	}

	public void setParents_name5(String parents_name5) {
		this.parents_name5 = parents_name5;
	}

	public String getParents_desc2() {
		return parents_desc2;
	}

	public void setParents_desc2(String parents_desc2) {
		this.parents_desc2 = parents_desc2;
	}

	public String getParents_desc3() {
		return parents_desc3;
	}

	public void setParents_desc3(String parents_desc3) {
		this.parents_desc3 = parents_desc3;
	}

	public String getParents_desc4() {
		return parents_desc4;
	}

	public void setParents_desc4(String parents_desc4) {
		this.parents_desc4 = parents_desc4;
	}

	public String getParents_desc5() {
		return parents_desc5;
	}

	public void setParents_desc5(String parents_desc5) {
		this.parents_desc5 = parents_desc5;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
		// Keeps iconFileName in step with icon; getIconFileName returns null until this setter has
		// run.
		iconFileName = Utils.resolveWebfileName(icon);
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public String getParents_desc1() {
		return parents_desc1;
	}

	public void setParents_desc1(String parents_desc1) {
		this.parents_desc1 = parents_desc1;
	}

	public String getParents_linke1() {
		return parents_linke1;
	}

	public void setParents_linke1(String parents_linke1) {
		this.parents_linke1 = parents_linke1;
	}

	public String getParents_linke2() {
		return parents_linke2;
	}

	public void setParents_linke2(String parents_linke2) {
		this.parents_linke2 = parents_linke2;
	}

	public String getParents_linke3() {
		return parents_linke3;
	}

	public void setParents_linke3(String parents_linke3) {
		this.parents_linke3 = parents_linke3;
	}

	public String getParents_linke4() {
		return parents_linke4;
	}

	public void setParents_linke4(String parents_linke4) {
		this.parents_linke4 = parents_linke4;
	}

	public String getParents_linke5() {
		return parents_linke5;
	}

	public void setParents_linke5(String parents_linke5) {
		this.parents_linke5 = parents_linke5;
	}

	public String getTrait_linke1() {
		return trait_linke1;
	}

	public void setTrait_linke1(String trait_linke1) {
		this.trait_linke1 = trait_linke1;
	}

	public String getTrait_linke2() {
		return trait_linke2;
	}

	public void setTrait_linke2(String trait_linke2) {
		this.trait_linke2 = trait_linke2;
	}

	public String getTrait_linke3() {
		return trait_linke3;
	}

	public void setTrait_linke3(String trait_linke3) {
		this.trait_linke3 = trait_linke3;
	}

	public String getTrait_linke4() {
		return trait_linke4;
	}

	public void setTrait_linke4(String trait_linke4) {
		this.trait_linke4 = trait_linke4;
	}

	/**
	 * Returns null when json is null or has no "result" object; otherwise it returns a new
	 * CourseDetail whose top-level fields come from result. Each sub-object is optional: if
	 * "parents", "trait" or "supporting" is missing, that group's fields are never set and stay
	 * null. A key missing inside a present object gets whatever Utils.jsTryStr yields for an
	 * absent key.
	 */
	public static CourseDetail resolveMemberpriceList(JSONObject json, boolean free){
		CourseDetail course = null;
		if (json != null) {
			JSONObject result =  Utils.jsTryJSONObject("result", json); 
			if (result != null) {
			  course = new CourseDetail();
			  course.setDesc( Utils.jsTryStr("desc", result)  );
			  // frame, icon and price go through their setters, so the matching file names are
			  // derived here at parse time rather than left null.
			  course.setFrame(Utils.jsTryStr("frame", result));
			  course.setIcon(Utils.jsTryStr("icon", result));
			  course.setPrice(Utils.jsTryStr("price", result));
			  course.setPriceEnd(Utils.jsTryStr("price_end", result));
			  course.setBuytip(Utils.jsTryStr("buytip", result));
			  course.setBrand(Utils.jsTryStr("brand", result));
			  course.setDetail(Utils.jsTryStr("detail", result));
			  course.setKind( Utils.jsTryStr("kind", result));
			  course.setTarget( Utils.jsTryStr("target", result));
			  JSONObject parents = Utils.jsTryJSONObject("parents", result);
			  if (parents != null) {
				   course.setParents_desc1(Utils.jsTryStr("desc1", parents));
				   course.setParents_desc2(Utils.jsTryStr("desc2", parents));
				   course.setParents_desc3(Utils.jsTryStr("desc3", parents));
				   course.setParents_desc4(Utils.jsTryStr("desc4", parents));
				   course.setParents_desc5(Utils.jsTryStr("desc5", parents));
				   // The JSON keys are link1 to link5, while the fields are named parents_linke1
				   // to parents_linke5; keep this mapping when adding slots.
				   course.setParents_linke1(Utils.jsTryStr("link1", parents));
				   course.setParents_linke2(Utils.jsTryStr("link2", parents));
				   course.setParents_linke3(Utils.jsTryStr("link3", parents));
				   course.setParents_linke4(Utils.jsTryStr("link4", parents));
				   course.setParents_linke5(Utils.jsTryStr("link5", parents));
				   course.setParents_name1(Utils.jsTryStr("name1", parents));
				   course.setParents_name2(Utils.jsTryStr("name2", parents));
				   course.setParents_name3(Utils.jsTryStr("name3", parents));
				   course.setParents_name4(Utils.jsTryStr("name4", parents));
				   course.setParents_name5(Utils.jsTryStr("name5", parents));
			   }
			  
			  JSONObject trait = Utils.jsTryJSONObject("trait", result);
			  if(trait != null){
				  // These reuse the key names link1 to link4 from the parents group; they are told
				  // apart only by which object they are read from.
				  course.setTrait_linke1(Utils.jsTryStr("link1", trait));
				  course.setTrait_linke2(Utils.jsTryStr("link2", trait));
				  course.setTrait_linke3(Utils.jsTryStr("link3", trait));
				  course.setTrait_linke4(Utils.jsTryStr("link4", trait));
			  }
			  
			  JSONObject supporting = Utils.jsTryJSONObject("supporting", result);
			  if( supporting != null){
				  // Only the two audio entries are read from supporting; any other keys in that
				  // object are ignored.
				  course.setSup_voice1(Utils.jsTryStr("sup_voice1", supporting));
				  course.setSup_voice2(Utils.jsTryStr("sup_voice2", supporting));
			  }
			  return course;
			}  		
		}

		// Reached only when json was null or had no result object, so course is still null here.
		return course;
	}
}
