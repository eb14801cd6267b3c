package ${package}.bean;

/**
 * ${explain}
 */
public class ${className} {
<#list fields as field>

	/** ${field.explain} */
	private ${field.className} ${field.name};
</#list>
<#list fields as field>

	public ${field.className} get${field.name?cap_first}() {
		return ${field.name};
	}

	public void set${field.name?cap_first}(${field.className} ${field.name}) {
		this.${field.name} = ${field.name};
	}
</#list>
}
