package ${package}.handler;

<#list imports as imp>
import ${imp};
</#list>

/**
 * ${explain}
 */
public class ${className}Handler {

	public void action(${className}Message message) {
		// TODO 处理${explain}
	}
}
