package ${package}.message;
<#if imports?size gt 0>

</#if>
<#list imports as imp>
import ${imp};
</#list>

/**
 * ${explain}
 */
public class ${className}Message {
<#list fields as field>

	/** ${field.explain} */
	private ${field.className} ${field.name};
</#list>

	public int getId() {
		return ${messageId?c};
	}
<#if messageQueue??>

	public String getQueue() {
		return ${messageQueue};
	}
</#if>
<#if messageServer??>

	public String getServer() {
		return ${messageServer};
	}
</#if>
<#list fields as field>

	public ${field.className} get${field.name?cap_first}() {
		return ${field.name};
	}

	public void set${field.name?cap_first}(${field.className} ${field.name}) {
		this.${field.name} = ${field.name};
	}
</#list>
}
